package com.yixia.videoeditor.user.setting.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.yixia.base.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsHelper {

    /**
     * Returns one "name,number" line per valid number, so two numbers on a contact give two lines.
     * Any failure returns an empty string, because the result is assigned only after the loop.
     */
    public static String readPhoneContacts(Context ctx) {
        String phoneContacts = "";
        Cursor cursorAll = null;
        try {
            StringBuffer sb = new StringBuffer();
            ContentResolver cr = ctx.getContentResolver();
            cursorAll = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (cursorAll.moveToNext()) {
                String contactId = cursorAll.getString(cursorAll.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursorAll.getString(cursorAll.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // One extra query per contact fetches its phone rows.
                Cursor cursorOne = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                while (cursorOne.moveToNext()) {
                    String phoneNumber = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // 防止手机上通讯录保存电话时,中间有空格,乱码等,先过滤后,再检测正则
                    if (!StringUtils.isEmpty(phoneNumber)) {
                        phoneNumber = phoneNumber.replace(" ", "").trim();
                        // Spaces and hyphens are removed before matching; e.g. "131 2345-6789"
                        // becomes 13123456789.
                        phoneNumber = phoneNumber.replace("-", "").trim();
                        if (isValidPhone(phoneNumber)) {
                            sb
                                    .append(name)
                                    .append(',')
                                    .append(phoneNumber)
                                    .append("\n");
                        }
                    }
                }
                cursorOne.close();
            }
            phoneContacts = sb.toString();
        } catch (Exception e) {
        } finally {
            if (cursorAll != null) {
                cursorAll.close();
            }
        }
        return phoneContacts;
    }

    private static boolean isValidPhone(String phone) {
        // Accepts 1 plus ten digits, optionally led by +86 or 86; the anchors reject any other
        // character.
        String expression = "^((\\+86)|(86))?[1]\\d{10}$";
        Matcher matcher = Pattern.compile(expression).matcher(phone);
        return matcher.find();
    }

}
