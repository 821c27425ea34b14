package com.solrovia.retal.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.ContactInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GlobalFunc {

    /**
     * Characters kept as they are besides letters, digits and "_-!.~'()*": the URL delimiters,
     * and "%" so that an already encoded URL is not encoded twice.
     */
    static final String URL_ALLOWED = ":/?#[]@$&+,;=%";

    /**
     * Percent-encodes (UTF-8) every character that may not stand in a URL, such as spaces, and
     * keeps "://", "/" and the other delimiters. Each character is encoded on its own, so
     * encodeUrl(base) is always a prefix of encodeUrl(base + path).
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, URL_ALLOWED);
    }

    /**
     * Undoes encodeUrl: decodes every %XX sequence ("+" stays "+").
     */
    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * The local file for a downloaded image: one fixed name per URL (its MD5 plus the URL's file
     * extension) in the app's external cache dir, which other apps can read when the file is
     * shared as file://, or in the internal cache dir when there is no external one. A local path
     * (one this method returned before) is returned unchanged.
     */
    public static String getDownloadFilePath(String urlOrPath) {
        if (urlOrPath.startsWith("/"))
            return urlOrPath;

        WZApplication app = WZApplication.getInstance();
        File dir = app.getExternalCacheDir();
        if (dir == null)
            dir = app.getCacheDir();
        dir.mkdirs();

        String ext = ".jpg";
        String name = Uri.parse(urlOrPath).getLastPathSegment();
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && name.length() - dot <= 5 && name.substring(dot + 1).matches("[A-Za-z0-9]+"))
                ext = name.substring(dot).toLowerCase(Locale.US);
        }
        return new File(dir, md5(urlOrPath) + ext).getAbsolutePath();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * A copy of the drawable with every visible pixel in the given colour, or null if the
     * drawable cannot be loaded.
     */
    public static Drawable getDrawableWithColor(Context context, int drawableRes, int color) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            if (drawable == null)
                return null;
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new, not yet existing jpg file in the app's external pictures dir, for camera or crop
     * output; null if that dir is not available.
     */
    public static File getOutputMediaFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            return null;
        if (!dir.exists() && !dir.mkdirs())
            return null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The bytes of the file as Base64 text on one line; "" if it cannot be read.
     */
    public static String get64StringFromImage(File file) {
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int count;
            while ((count = is.read(buffer)) > 0)
                bos.write(buffer, 0, count);
            is.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Every phone number in the device contacts, one ContactInfo per number. A contact without a
     * name is named by its number. The list is not sorted.
     */
    public static ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null)
            return contacts;
        try {
            while (cursor.moveToNext()) {
                ContactInfo contact = new ContactInfo();
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                contact.phone = phone == null ? "" : phone;
                contact.name = name == null ? contact.phone : name;
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
