/*
 * Stores one row per channel user id in a SQLite table, holding the SDK open id, token, user type
 * and login time, and reads it back by id. All database work runs on one single-thread executor,
 * so saves and loads run in the order they were submitted and only that thread touches the helper
 * fields. A load submitted after a save therefore sees it. successFromLoadLocalData turns a loaded
 * row into the same kind of UserInfoResult a server login gives.
 */
package com.bytedance.ttgame.channel.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The users that logged in on this device, keyed by channel user id, for a login on a poor network.
 */
public class FusionUserInfoDataManager {
    private static final String TABLE = "fusion_user";
    /**
     * One thread keeps the requests in order and keeps sHelper and sContext from being used by two
     * threads at once.
     */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

    private static SQLiteOpenHelper sHelper;
    /**
     * The context sHelper was built for, compared by identity in db().
     */
    private static Context sContext;

    /** Runs on DB_EXECUTOR only. A new app context gets its own helper. */
    private static SQLiteDatabase db() {
        Context context = SdkCoreData.getInstance().getAppContext();
        // Compared by identity, so a different context instance closes the old helper and opens a
        // new one on the same file.
        if (sHelper != null && sContext == context) {
            return sHelper.getWritableDatabase();
        }
        if (sHelper != null) {
            sHelper.close();
        }
        sContext = context;
        sHelper = new SQLiteOpenHelper(context, "gsdk_fusion_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // user_id is the primary key, so each channel user has at most one row.
                db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, user_type INTEGER, "
                        + "sdk_open_id TEXT, token TEXT, login_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return sHelper.getWritableDatabase();
    }

    static void saveFusionUserInfo(FusionUserInfoData data) {
        ContentValues values = new ContentValues();
        // Stored as text and parsed back with Long.parseLong, so 42 is saved as "42" and read back
        // as 42.
        values.put("user_id", String.valueOf(data.userId));
        values.put("user_type", data.userType);
        values.put("sdk_open_id", data.sdkOpenId);
        values.put("token", data.token);
        // The values are copied here on the caller's thread, before the write is handed to the
        // executor.
        values.put("login_time", data.loginTime);
        // CONFLICT_REPLACE makes a second save for the same id replace the row, so the latest
        // login wins.
        DB_EXECUTOR.execute(() -> db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * Answers off the main thread: onSuccess with the stored user, or onFailed(null) when none is
     * stored.
     */
    public static void loadFusionUserInfoFromDb(String userId, ICallback<FusionUserInfoData> callback) {
        // The callback runs on the executor thread, not on the caller's thread.
        DB_EXECUTOR.execute(() -> {
            FusionUserInfoData data = null;
            try (Cursor cursor = db().query(TABLE, null, "user_id = ?", new String[]{userId}, null, null, null)) {
                // Only the first row is read; the primary key allows no second one.
                if (cursor.moveToFirst()) {
                    data = new FusionUserInfoData();
                    data.userId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                    data.userType = cursor.getInt(cursor.getColumnIndexOrThrow("user_type"));
                    data.sdkOpenId = cursor.getString(cursor.getColumnIndexOrThrow("sdk_open_id"));
                    data.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
                    data.loginTime = cursor.getLong(cursor.getColumnIndexOrThrow("login_time"));
                }
            }
            if (data != null) {
                callback.onSuccess(data);
            } else {
                callback.onFailed(null);
            }
        });
    }

    /**
     * A successful login from the stored user, whose session is restored.
     */
    public static UserInfoResult successFromLoadLocalData(FusionUserInfoData data, TTUserInfo ttUserInfo) {
        // Sets the unique id as a side effect. The nickname and token come from ttUserInfo, not
        // from the stored row, so ttUserInfo must not be null.
        GameSdkConfig.setUniqueId(data.sdkOpenId);
        UserInfoResult result = new UserInfoResult();
        result.code = 0;
        result.message = "success";
        result.data = new UserInfo();
        result.data.sdkOpenId = data.sdkOpenId;
        ExtraData extraData = new ExtraData();
        extraData.setUserId(data.userId);
        extraData.setUserType(data.userType);
        extraData.setLoginTime(data.loginTime);
        extraData.setNickname(ttUserInfo.getNickname());
        extraData.setToken(ttUserInfo.getToken());
        result.data.setExtraData(extraData);
        return result;
    }
}
