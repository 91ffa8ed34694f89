/*
 * Builds reflection-based adapters for class types by collecting the fields the excluder keeps,
 * walking from the requested class up through its superclasses. Each kept field is bound under its
 * primary name and any alternates from annotation c, and a name claimed twice stops the build with
 * an exception. The static block builds the text placed in that exception's message.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.b;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory
  implements am
{
  private static final String sep;
  final f constructorConstructor;
  private final j fieldNamingPolicy;
  private final com.google.gson.jpush.internal.s excluder;

  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    // Each character is XOR-ed with a key cycling through five values
    do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 23;
        break;
      case 1:
        key = 10;
        break;
      case 2:
        key = 127;
        break;
      case 3:
        key = 40;
        break;
      default:
        key = 86;
        break;
      }
      chars[index] = (char)(key ^ chars[index]);
      index++;
    }
    while (length > index);
    // The interned result is used only to join the declared type and the field name in the
    // duplicate-name exception.
    sep = new String(chars).intern();
  }

  public ReflectiveTypeAdapterFactory(f constructorConstructor, j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder)
  {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
  }

  /**
   * Prefers the adapter from g.a when the field carries annotation b and that call returns
   * non-null; otherwise asks gson.a for the field type.
   */
  static al getFieldAdapter(ReflectiveTypeAdapterFactory factory, k gson, Field field, a fieldType)
  {
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    if (annotation != null)
    {
      al adapter = g.a(factory.constructorConstructor, gson, fieldType, annotation);
      if (adapter != null)
        return adapter;
    }
    return gson.a(fieldType);
  }

  /**
   * The first name is the primary one: without annotation c it comes from fieldNamingPolicy,
   * otherwise from c.a(), followed by each entry of c.b().
   */
  private List<String> fieldNames(Field field)
  {
    c serializedName = field.getAnnotation(c.class);
    List<String> names = new LinkedList<>();
    if (serializedName == null)
    {
      names.add(fieldNamingPolicy.a(field));
    }
    else
    {
      names.add(serializedName.a());
      String[] alternates = serializedName.b();
      for (String alternate : alternates)
        names.add(alternate);
    }
    return names;
  }

  private Map<String, t> getBoundFields(k gson, a<?> type, Class<?> raw)
  {
    Map<String, t> result = new LinkedHashMap<>();
    // Interfaces have no instance fields to bind, so they get an empty map.
    if (raw.isInterface())
      return result;
    Type declaredType = type.b();
    // Subclass fields are added first, then each superclass in turn; the loop stops at Object.
    while (raw != Object.class)
    {
      for (Field field : raw.getDeclaredFields())
      {
        boolean serialize = includeField(field, true);
        boolean deserialize = includeField(field, false);
        if ((serialize) || (deserialize))
        {
          field.setAccessible(true);
          Type fieldType = b.a(type.b(), raw, field.getGenericType());
          List<String> names = fieldNames(field);
          t previous = null;
          // Example: names ["id", "ident"] add two entries sharing the field and its deserialize
          // flag, the second with serialize false.
          for (int n = 0; n < names.size(); n++)
          {
            String name = names.get(n);
            // only the primary name is used for serialization
            if (n != 0)
              serialize = false;
            a fieldTypeToken = a.a(fieldType);
            boolean isPrimitive = af.a((Type) fieldTypeToken.a());
            t replaced = result.put(name, new r(this, name, serialize, deserialize, gson, field, fieldTypeToken, isPrimitive));
            // previous keeps the first entry any of this field's names displaced; a non-null one
            // means two fields claim one name, such as a superclass field under a subclass field's
            // name, and the build fails.
            if (previous == null)
              previous = replaced;
          }
          if (previous != null)
          {
            throw new IllegalArgumentException(declaredType + sep + previous.g);
          }
        }
      }
      // Moves to the superclass before the next pass.
      type = a.a(b.a(type.b(), raw, raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }

  private boolean includeField(Field field, boolean serialize)
  {
    // A field is kept only when both excluder checks, on its declared type and on the field
    // itself, return false for this direction.
    return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
  }

  @Override
  public final <T> al<T> a(k gson, a<T> type)
  {
    Class<? super T> raw = type.a();
    // Primitive classes are not assignable to Object, so they get null here.
    if (!Object.class.isAssignableFrom(raw))
      return null;
    ae constructor = this.constructorConstructor.a(type);
    return new s<>(constructor, getBoundFields(gson, type, raw), (byte)0);
  }

}
