/*
 * Converts between JSON numbers and Float values for Gson's generic read and write calls. Reading
 * gives null for a JSON null, otherwise the reader's double narrowed to float. Writing emits JSON
 * null for null, or emits the number after rejecting values whose float form is NaN or infinite.
 */
package com.google.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class FloatAdapter extends TypeAdapter {
   final Gson gson;

   FloatAdapter(Gson gson) {
      this.gson = gson;
   }

   public Float readNumber(JsonReader reader) throws IOException {
      Float value;
      if(reader.peek() == JsonToken.NULL) {
         reader.nextNull();
         value = null;
      } else {
         // Narrowing rounds to the nearest float, e.g. 3.14 becomes 3.14f, and a value beyond
         // float range such as 1e40 becomes Infinity instead of failing.
         value = Float.valueOf((float)reader.nextDouble());
      }

      return value;
   }

   public void writeNumber(JsonWriter writer, Number number) throws IOException {
      if(number == null) {
         writer.nullValue();
      } else {
         // Because only the narrowed form is tested, a finite double out of float range is
         // refused: 1e300 gives Infinity here and throws.
         float floatValue = number.floatValue();
         // Only the float form is checked: NaN and infinities are refused. The text written is from
         // the original Number, unnarrowed.
         if(Float.isNaN(floatValue) || Float.isInfinite(floatValue)) throw new IllegalArgumentException(floatValue + " is not a valid double value as per JSON specification. To override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.");
         writer.value(number);
      }

   }

   @Override
   public void write(JsonWriter writer, Object value) throws IOException {
      // Any non-Number value fails this cast; null is written as JSON null.
      this.writeNumber(writer, (Number)value);
   }

   @Override
   public Object read(JsonReader reader) throws IOException {
      return this.readNumber(reader);
   }
}
