/*
 * Converts Retrofit request and response bodies to and from JSON using one Jackson ObjectMapper
 * that ignores unknown properties. fromBody reads the body stream into the requested generic type.
 * toBody serializes an object to UTF-8 bytes and wraps them in a small in-memory TypedOutput.
 */
package com.dorrodor.virtumedix.network.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JacksonConverter implements Converter
{
	private ObjectMapper mapper;

	public JacksonConverter()
	{
		this.mapper = new ObjectMapper();
		// Without this setting, any JSON field that a model class lacks would make deserialization
		// fail.
		this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public Object fromBody(TypedInput body, Type type)
	{
		// constructType keeps generic arguments, so a List<Consultation> target yields
		// Consultation elements rather than maps.
		JavaType javaType = this.mapper.getTypeFactory().constructType(type);
		try
		{
			return this.mapper.readValue(body.in(), javaType);
		}
		catch (IOException e)
		{
			// sneakyThrow itself throws the ConversionException and never returns. The throw
			// keyword is never reached, and the checked exception escapes without fromBody
			// declaring it.
			throw sneakyThrow(new ConversionException(e));
		}
	}

	public TypedOutput toBody(Object object)
	{
		try
		{
			String json = this.mapper.writeValueAsString(object);
			return new JsonTypedOutput(json.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Serialization failures surface as an AssertionError, which is an Error rather than
			// an Exception.
			throw new AssertionError(e);
		}
	}

	private static class JsonTypedOutput implements TypedOutput
	{
		private final byte[] content;

		JsonTypedOutput(byte[] content)
		{
			this.content = content;
		}

		public String fileName()
		{
			return null;
		}

		public long length()
		{
			// The length is known in advance because the whole body is already held in memory.
			return this.content.length;
		}

		public String mimeType()
		{
			return "application/json; charset=UTF-8";
		}

		public void writeTo(OutputStream out)
		{
			try
			{
				out.write(this.content);
			}
			catch (IOException e)
			{
				// The original IOException escapes without writeTo declaring it.
				throw sneakyThrow(e);
			}
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
}
