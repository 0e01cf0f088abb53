/*
 * Static helpers that use newer platform APIs when the running SDK level allows, and otherwise
 * reach a similar result with older calls. They cover array copies, first-entry access on a
 * TreeMap, ASCII and charset decoding, MIME-type lookup and decoding a mutable bitmap. Each method
 * checks Build.VERSION.SDK_INT on every call and keeps no state of its own. The older branches
 * differ at the edges: their array copies cannot pad, and their map entries are wrapped in
 * PortedImmutableEntry.
 */
package com.jaltatro.cropimage.oldies;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

public class Fixes
{
	public static byte[] byteArrayCopyOf(byte[] original, int newLength)
	{
		final byte[] result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			result = Arrays.copyOf(original, newLength);
		}
		else
		{
			result = new byte[newLength];
			// On this path newLength must not exceed original.length, since arraycopy throws
			// instead of zero-padding; copying 4 bytes to length 6 fails here.
			System.arraycopy(original, 0, result, 0, newLength);
		}
		return result;
	}
	
	public static Entry<Integer, Object> firstEntry(TreeMap<Integer, Object> map)
	{
		Entry<Integer, Object> entry;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			entry = map.firstEntry();
		}
		else
		{
			entry = null;
			final Iterator<Entry<Integer, Object>> i = map.entrySet().iterator();
			// TreeMap iterates in ascending key order, so the first entry has the smallest key; an
			// empty map leaves the result null.
			if (i.hasNext())
			{
				entry = new PortedImmutableEntry<Integer, Object>(i.next());
			}
		}
		return entry;
	}
	
	public static float[] floatArrayCopyOf(float[] original, int newLength)
	{
		final float[] result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			result = Arrays.copyOf(original, newLength);
		}
		else
		{
			result = new float[newLength];
			// As with bytes, newLength must be at most original.length on this path.
			System.arraycopy(original, 0, result, 0, newLength);
		}
		return result;
	}
	
	public static byte[] getASCIIBytes(String string)
	{
		final byte[] bytes;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			bytes = string.getBytes(Charset.forName("US-ASCII"));
		}
		else
		{
			bytes = EncodingUtils.getAsciiBytes(string);
		}
		return bytes;
	}
	
	public static String getASCIIString(byte[] data)
	{
		final String string;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			string = new String(data, Charset.forName("US-ASCII"));
		}
		else
		{
			string = EncodingUtils.getAsciiString(data);
		}
		return string;
	}
	
	public static String getCharsetString(byte[] data, Charset charset)
	{
		final String string;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			string = new String(data, charset);
		}
		else
		{
			string = EncodingUtils.getString(data, charset.name());
		}
		return string;
	}
	
	public static String getMimeType(Context context, Uri uri)
	{
		String mimeType = context.getContentResolver().getType(uri);
		// A type reported as image/jpeg is kept; on pre-Honeycomb devices any other result, null
		// included, is replaced by an extension lookup.
		if (!"image/jpeg".equals(mimeType) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			// older platforms: derive the type from the file extension
			final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			if (extension != null)
			{
				// An unknown extension makes this lookup return null, which overwrites the
				// resolver's type.
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
		}
		return mimeType;
	}
	
	public static int[] intArrayCopyOfRange(int[] original, int start, int end)
	{
		final int[] result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			result = Arrays.copyOfRange(original, start, end);
		}
		else
		{
			// The length is end - start, so start equal to end gives an empty array; end past
			// original.length throws here rather than padding.
			result = new int[end - start];
			System.arraycopy(original, start, result, 0, end - start);
		}
		return result;
	}
	
	public static Bitmap mutableDecodeStream(InputStream is, Options opts)
	{
		final Bitmap bitmap;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// The flag is set on the caller's Options object, so it stays set after this call.
			opts.inMutable = true;
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		}
		else
		{
			final Bitmap immutableBitmap = BitmapFactory.decodeStream(is, null, opts);
			// A mutable ARGB_8888 copy is made because these versions cannot decode straight to a
			// mutable bitmap; a failed decode stays null.
			bitmap = immutableBitmap != null ? immutableBitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
		}
		return bitmap;
	}
	
	public static Entry<Integer, Object> pollFirstEntry(TreeMap<Integer, Object> map)
	{
		Entry<Integer, Object> entry;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			entry = map.pollFirstEntry();
		}
		else
		{
			entry = null;
			final Iterator<Entry<Integer, Object>> i = map.entrySet().iterator();
			if (i.hasNext())
			{
				final Entry<Integer, Object> innerEntry = i.next();
				entry = new PortedImmutableEntry<Integer, Object>(innerEntry);
				// The entry is copied before its key is removed, so the returned entry is still
				// complete after removal.
				map.remove(innerEntry.getKey());
			}
		}
		return entry;
	}
}
