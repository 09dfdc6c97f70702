/*
 * Serializes Java Map values to and from JSON for Gson. create accepts only Map types, resolves
 * the key and value types, picks an adapter for each and passes them with the map constructor to
 * the inner adapter a. On reading, that adapter accepts either a JSON object whose names are the
 * keys or an array of [key, value] pairs. On writing, the outer flag b decides whether keys are
 * written with String.valueOf or first turned into JSON trees. Only the tree route lets object or
 * array keys be written, as pair arrays.
 */
package com.networkbench.com.google.gson.internal.a;

import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.JsonElement;
import com.networkbench.com.google.gson.JsonPrimitive;
import com.networkbench.com.google.gson.JsonSyntaxException;
import com.networkbench.com.google.gson.TypeAdapter;
import com.networkbench.com.google.gson.TypeAdapterFactory;
import com.networkbench.com.google.gson.internal.$Gson$Types;
import com.networkbench.com.google.gson.internal.ConstructorConstructor;
import com.networkbench.com.google.gson.internal.JsonReaderInternalAccess;
import com.networkbench.com.google.gson.internal.ObjectConstructor;
import com.networkbench.com.google.gson.internal.Streams;
import com.networkbench.com.google.gson.reflect.TypeToken;
import com.networkbench.com.google.gson.stream.JsonReader;
import com.networkbench.com.google.gson.stream.JsonToken;
import com.networkbench.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class g implements TypeAdapterFactory
{
  /**
   * When false, write names every property String.valueOf(key); when true, keys go through the key
   * adapter and can switch the whole map to the pair-array form.
   */
  private final boolean b;
  private final ConstructorConstructor a;

  public g(ConstructorConstructor paramConstructorConstructor, boolean paramBoolean)
  {
    this.a = paramConstructorConstructor;
    this.b = paramBoolean;
  }

  /**
   * Picks the key adapter: boolean key types, primitive or boxed, use m_2.f; any other type asks
   * Gson for its adapter.
   */
  private TypeAdapter<?> a(Gson paramGson, Type paramType)
  {
    if ((paramType == Boolean.TYPE) || (paramType == Boolean.class))
      return m_2.f;
    return paramGson.getAdapter(TypeToken.get(paramType));
  }

  @Override
  public <T> TypeAdapter<T> create(Gson paramGson, TypeToken<T> paramTypeToken)
  {
    Type localType = paramTypeToken.getType();
    TypeAdapter localTypeAdapter;
    // Returning null for a non-Map raw type tells Gson this factory does not handle it, so Gson
    // goes on to its other factories.
    if (!Map.class.isAssignableFrom(paramTypeToken.getRawType()))
    {
      localTypeAdapter = null;
      return localTypeAdapter;
    }
    // Index 0 of the result is the declared key type and index 1 the value type.
    Type[] arrayOfType = $Gson$Types.getMapKeyAndValueTypes(localType, $Gson$Types.getRawType(localType));
    TypeAdapter localTypeAdapter1 = a(paramGson, arrayOfType[0]);
    TypeAdapter localTypeAdapter2 = paramGson.getAdapter(TypeToken.get(arrayOfType[1]));
    ObjectConstructor localObjectConstructor = this.a.get(paramTypeToken);
    g localg = this;
    Type localType1 = arrayOfType[0];
    Type localType2 = arrayOfType[1];
    localTypeAdapter = localg.new a(paramGson, localType1, localTypeAdapter1, localType2, localTypeAdapter2, localObjectConstructor);
    return localTypeAdapter;
  }

  private final class a<K, V> extends TypeAdapter<Map<K, V>>
  {
    private final ObjectConstructor<? extends Map<K, V>> d;
    private final TypeAdapter<K> b;
    private final TypeAdapter<V> c;

    public a(Gson paramGson, Type paramType1, TypeAdapter<K> paramTypeAdapter1, Type paramType2, TypeAdapter<V> paramTypeAdapter2, ObjectConstructor<? extends Map<K, V>> paramObjectConstructor)
    {
      // Both adapters are wrapped in l_2 together with Gson and the declared type, and every read
      // and write below goes through these wrappers.
      this.b = new l_2<>(paramGson, paramTypeAdapter1, paramType1);
      this.c = new l_2<>(paramGson, paramTypeAdapter2, paramType2);
      this.d = paramObjectConstructor;
    }

    /**
     * Turns a primitive or null key tree into a property name: the number 1 gives "1", the boolean
     * true gives "true", a string is used as is and JSON null gives "null". Arrays and objects
     * never reach here, because write sends them to the pair-array form.
     */
    private String a(JsonElement paramJsonElement)
    {
      if (paramJsonElement.isJsonPrimitive())
      {
        JsonPrimitive localJsonPrimitive = paramJsonElement.getAsJsonPrimitive();
        String str2;
        if (localJsonPrimitive.isNumber())
        {
          str2 = String.valueOf(localJsonPrimitive.getAsNumber());
          return str2;
        }
        if (localJsonPrimitive.isBoolean())
        {
          str2 = Boolean.toString(localJsonPrimitive.getAsBoolean());
          return str2;
        }
        if (localJsonPrimitive.isString())
        {
          str2 = localJsonPrimitive.getAsString();
          return str2;
        }
        throw new AssertionError();
      }
      if (paramJsonElement.isJsonNull())
        return "null";
      throw new AssertionError();
    }

    /**
     * Accepts three shapes: a JSON null yields null, an array such as [[1,"a"],[2,"b"]] is read as
     * pairs, and anything else is read as an object like {"1":"a"}.
     */
    public Map<K, V> a(JsonReader paramJsonReader)
            throws IOException
    {
      JsonToken localJsonToken = paramJsonReader.peek();
      if (localJsonToken == JsonToken.NULL)
      {
        paramJsonReader.nextNull();
        return null;
      }
      // The map is built before the shape check, so both branches fill the same instance.
      Map localMap = (Map)this.d.construct();
      if (localJsonToken == JsonToken.BEGIN_ARRAY)
      {
        paramJsonReader.beginArray();
        while (paramJsonReader.hasNext())
        {
          // Each entry is its own two-element array, so the endArray below fails if a pair holds
          // more than a key and a value.
          paramJsonReader.beginArray();
          Object localObject = this.b.read(paramJsonReader);
          // put returns the earlier value, so a repeated key that already held a non-null value
          // raises JsonSyntaxException instead of overwriting it.
          if (localMap.put(localObject, this.c.read(paramJsonReader)) != null)
            throw new JsonSyntaxException("duplicate key: " + localObject);
          paramJsonReader.endArray();
        }
        paramJsonReader.endArray();
      }
      else
      {
        paramJsonReader.beginObject();
        while (paramJsonReader.hasNext())
        {
          // Lets the pending property name be read as a value, so the key adapter can parse a name
          // like "42" the way it would parse a number or string token.
          JsonReaderInternalAccess.INSTANCE.promoteNameToValue(paramJsonReader);
          Object localObject = this.b.read(paramJsonReader);
          if (localMap.put(localObject, this.c.read(paramJsonReader)) != null)
            throw new JsonSyntaxException("duplicate key: " + localObject);
        }
        paramJsonReader.endObject();
      }
      return localMap;
    }

    @Override
    public Map<K, V> read(JsonReader paramJsonReader)
            throws IOException
    {
      return a(paramJsonReader);
    }

    @Override
    public void write(JsonWriter paramJsonWriter, Map<K, V> paramMap)
            throws IOException
    {
      a(paramJsonWriter, paramMap);
    }

    public void a(JsonWriter paramJsonWriter, Map<K, V> paramMap)
            throws IOException
    {
      if (paramMap == null)
      {
        paramJsonWriter.nullValue();
        return;
      }
      if (!g.this.b)
      {
        paramJsonWriter.beginObject();
        Iterator<Map.Entry<K, V>> localIterator7 = paramMap.entrySet().iterator();
        while (localIterator7.hasNext())
        {
          Map.Entry<K, V> localEntry7 = localIterator7.next();
          paramJsonWriter.name(String.valueOf(localEntry7.getKey()));
          this.c.write(paramJsonWriter, localEntry7.getValue());
        }
        paramJsonWriter.endObject();
        return;
      }
      // Key trees and values go into two parallel lists in iteration order, with index i of one
      // matching index i of the other. Every key is converted before anything is written, because
      // a single object or array key switches the whole map to the array form.
      ArrayList<JsonElement> localArrayList1 = new ArrayList<>(paramMap.size());
      ArrayList<V> localArrayList2 = new ArrayList<>(paramMap.size());
      boolean bool1 = false;
      Iterator<Map.Entry<K, V>> localIterator1 = paramMap.entrySet().iterator();
      while (localIterator1.hasNext())
      {
        Map.Entry<K, V> localEntry1 = localIterator1.next();
        JsonElement localJsonElement = this.b.toJsonTree(localEntry1.getKey());
        localArrayList1.add(localJsonElement);
        localArrayList2.add(localEntry1.getValue());
        // Example: a key that serializes to {"x":1} sets the flag, and the map is then written as
        // [[{"x":1}, value], ...].
        bool1 |= (localJsonElement.isJsonArray()) || (localJsonElement.isJsonObject());
      }
      boolean bool2 = bool1;
      if (bool2)
      {
        paramJsonWriter.beginArray();
        for (int i = 0; i < localArrayList1.size(); i++)
        {
          paramJsonWriter.beginArray();
          Streams.write(localArrayList1.get(i), paramJsonWriter);
          this.c.write(paramJsonWriter, localArrayList2.get(i));
          paramJsonWriter.endArray();
        }
        paramJsonWriter.endArray();
      }
      else
      {
        paramJsonWriter.beginObject();
        for (int m = 0; m < localArrayList1.size(); m++)
        {
          paramJsonWriter.name(a(localArrayList1.get(m)));
          this.c.write(paramJsonWriter, localArrayList2.get(m));
        }
        paramJsonWriter.endObject();
      }
    }
  }
}
