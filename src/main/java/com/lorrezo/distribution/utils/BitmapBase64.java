/*
 * Converts between Bitmap images and Base64 text: encoding first compresses the image to JPEG, and
 * decoding turns Base64 back into image bytes and then a Bitmap.
 */
package com.lorrezo.distribution.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 将图片进行base64转码
 */
public class BitmapBase64 {
	
	  /**
	   * bitmap转为base64
	   * @param bitmap
	   * @return
	   */
	  public static String bitmapToBase64(Bitmap bitmap) {

	      // Stays null when bitmap is null, so callers get null rather than an empty string.
	      String result = null;
	      ByteArrayOutputStream baos = null;
	      try {
	          if (bitmap != null) {
	              baos = new ByteArrayOutputStream();
	              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	             
	              baos.flush();
	              baos.close();

	              // A ByteArrayOutputStream keeps its bytes after close, so reading them here
	              // still works.
	              byte[] bitmapBytes = baos.toByteArray();
	              // DEFAULT inserts line breaks into long output, so the text is multi-line.
	              result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	          }
	      } catch (IOException e) {
	          e.printStackTrace();
	      } finally {
	          try {
	              if (baos != null) {
	                  baos.flush();
	                  baos.close();
	              }
	          } catch (IOException e) {
	              e.printStackTrace();
	          }
	      }
	      return result;
	  }

	  /**
	   * base64转为bitmap
	   * @param base64Data
	   * @return
	   */
	  public static Bitmap base64ToBitmap(String base64Data) {
	      byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	      // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	      // returns null when the bytes are not an image.
	      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	  }

}
