// Backend replacement: one account with its profile, auth infos, pictures, cards and recommendation state.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.IMServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The profile parts are kept in the JSON shape of the app's data classes (RealAuthInfo,
 * MyselfInfo, MateInfo, WorkAuthInfo, SchoolAuthInfo), as the app sends and reads them.
 */
final class User {
    String id;
    String phone;
    /** Lowercase hex MD5 of the password, as the app's PasswordEncoder sends it. */
    String password;
    String aliId;
    /** Nickname used in topics; null until set. */
    String nickName;
    JSONObject realAuthInfo = new JSONObject();
    JSONObject myselfInfo = new JSONObject();
    JSONObject mateInfo = new JSONObject();
    JSONObject workAuthInfo = new JSONObject();
    JSONObject schoolAuthInfo = new JSONObject();
    List<String> lifePictures = new ArrayList<>();
    /** Card type -> content written by this user. */
    Map<String, String> cards = new LinkedHashMap<>();
    /** Phone numbers of the uploaded address book. */
    Set<String> contacts = new LinkedHashSet<>();
    /** Own info completed (FullInfoActivity saved). */
    boolean submitted;
    /** Push channel -> device token. */
    Map<String, String> deviceTokens = new LinkedHashMap<>();

    /** Day (yyyy-MM-dd) the chances below belong to. */
    String chanceDay;
    int chances;
    /** The person recommended now (user id), or null. */
    String current;
    int currentMatch;
    boolean obtainedToday;
    /** Everyone ever recommended to this user, oldest first. */
    List<String> recommended = new ArrayList<>();
    /** Users whose profile this user opened by spending a chance. */
    Set<String> opened = new LinkedHashSet<>();
    /** Users shown to this user in the outside-circle list. */
    Set<String> listed = new LinkedHashSet<>();

    int authState(JSONObject info) {
        return info.getIntValue("authState");
    }

    int realState() {
        return authState(realAuthInfo);
    }

    int workState() {
        return authState(workAuthInfo);
    }

    int schoolState() {
        return authState(schoolAuthInfo);
    }

    String sex() {
        return realAuthInfo.getString("sexual");
    }

    String icon() {
        return realAuthInfo.getString("icon");
    }

    /** Gives the IM service (the stand-in under stubs/sdk) this user's name and icon, as the app's server does. */
    void toIM() {
        IMServer.setProfile(aliId, TopicApi.nickName(this), icon());
    }
}
