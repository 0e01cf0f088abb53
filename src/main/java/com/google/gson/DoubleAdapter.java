/*
 * Converts between JSON numbers and Double values for Gson's generic read and write calls. Reading
 * peeks at the next token and gives null for a JSON null, otherwise the reader's parsed double.
 * Writing casts the value to Number and emits JSON null, or emits the number after rejecting NaN
 * and infinities.
 */
package com.google.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class DoubleAdapter extends TypeAdapter {
   final Gson gson;

   DoubleAdapter(Gson gson) {
      this.gson = gson;
   }

   public Double readNumber(JsonReader reader) throws IOException {
      Double value;
      // Peeking first decides which call consumes the token; a null token must be taken with
      // nextNull so the reader moves past it.
      if(reader.peek() == JsonToken.NULL) {
         reader.nextNull();
         value = null;
      } else {
         value = Double.valueOf(reader.nextDouble());
      }

      return value;
   }

   public void writeNumber(JsonWriter writer, Number number) throws IOException {
      if(number == null) {
         writer.nullValue();
      } else {
         double doubleValue = number.doubleValue();
         // The double form is checked first: NaN and infinities are refused. The written text still
         // comes from the original Number.
         if(Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) throw new IllegalArgumentException(doubleValue + " is not a valid double value as per JSON specification. To override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.");
         writer.value(number);
      }

   }

   @Override
   public void write(JsonWriter writer, Object value) throws IOException {
      // Any non-Number value fails this cast with ClassCastException, while null passes through
      // and is written as JSON null.
      this.writeNumber(writer, (Number)value);
   }

   @Override
   public Object read(JsonReader reader) throws IOException {
      return this.readNumber(reader);
   }
}
