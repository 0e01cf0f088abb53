package com.google.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class n extends TypeAdapter {
   final Gson a;

   n(Gson gson) {
      this.a = gson;
   }

   public Float a(JsonReader reader) throws IOException {
      Float value;
      if(reader.peek() == JsonToken.NULL) {
         reader.nextNull();
         value = null;
      } else {
         // The value is read as double, then narrowed, so digits beyond float precision are lost.
         value = Float.valueOf((float)reader.nextDouble());
      }

      return value;
   }

   public void a(JsonWriter writer, Number number) throws IOException {
      if(number == null) {
         writer.nullValue();
      } else {
         float floatValue = number.floatValue();
         // Only the float form is checked: NaN and infinities are refused. The text written is from
         // the original Number, unnarrowed.
         if(Float.isNaN(floatValue) || Float.isInfinite(floatValue)) throw new IllegalArgumentException(floatValue + " is not a valid double value as per JSON specification. To override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.");
         writer.value(number);
      }

   }

   @Override
   public void write(JsonWriter writer, Object value) throws IOException {
      this.a(writer, (Number)value);
   }

   @Override
   public Object read(JsonReader reader) throws IOException {
      return this.a(reader);
   }
}
