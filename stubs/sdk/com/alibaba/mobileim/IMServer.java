// Stand-in for the Ali IM SDK: the one in-process IM service behind every kit (accounts, profiles, message routing).
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A test or the backend replacement drives the service through setProfile and deliverText; the app reaches
 * it through the kits (d.b / YWAPI.getIMKitInstance), WXAPI and the feedback API a_2.
 */
public class IMServer {

    static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();
    /** Written by the backend replacement's threads too. */
    private static final Map<String, Contact> profiles = new ConcurrentHashMap<String, Contact>();
    private static IYWCrossContactProfileCallback profileCallback;
    /** The account WXAPI stands for: the last one logged in. */
    static YWIMKit current;
    static String appKey;

    /** SDK init (d.a): a new process starts with an empty service. */
    static void start(String key) {
        appKey = key;
        kits.clear();
        profiles.clear();
        profileCallback = null;
        current = null;
    }

    /** The name and avatar (url, file path or drawable id in decimal) every kit shows for userId. */
    public static void setProfile(String userId, String showName, String avatarPath) {
        Contact contact = new Contact(userId, appKey, showName, avatarPath);
        profiles.put(userId, contact);
        if (profileCallback != null) {
            profileCallback.updateContactInfo(contact);
        }
    }

    /**
     * Sends a text from one user to another, as the chat screen's send button does: it lands in both accounts'
     * conversations, unread and notified on the receiver's side unless the receiver has that chat open; dropped for
     * the receiver when the sender is on its black list.
     */
    public static YWMessage deliverText(String fromUserId, String toUserId, String text) {
        YWMessage message = new YWMessage(YWMessage.SUB_TYPE_TEXT, text, fromUserId, System.currentTimeMillis());
        kit(fromUserId).conversations().add(toUserId, message);
        YWIMKit receiver = kit(toUserId);
        if (!receiver.contacts().a(fromUserId, appKey)) {
            receiver.conversations().add(fromUserId, message);
        }
        return message;
    }

    public static void setProfileCallback(IYWCrossContactProfileCallback callback) {
        profileCallback = callback;
    }

    /** The app's profile for userId, else the service's; null when neither knows it. */
    public static IYWContact profile(String userId, String key) {
        if (profileCallback != null) {
            IYWContact contact = profileCallback.onFetchContactInfo(userId, key);
            if (contact != null) {
                return contact;
            }
        }
        return profiles.get(userId);
    }

    /** As profile, else a contact with the user id alone. */
    public static IYWContact contact(String userId, String key) {
        IYWContact contact = profile(userId, key);
        return contact != null ? contact : new Contact(userId, key, null, null);
    }

    /** Listeners and callbacks run on the main thread, as the SDK's do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static YWIMKit kit(String userId) {
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(userId, kit);
        }
        return kit;
    }
}
