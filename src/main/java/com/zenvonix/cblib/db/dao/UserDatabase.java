package com.zenvonix.cblib.db.dao;

import android.content.Context;

import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.db.AppDbSchema;
import com.zenvonix.cblib.db.DatabaseHolder;
import com.zenvonix.cblib.db.LoginUserDao;

import java.util.List;

/**
 * Keeps the signed-in user in the LOGIN_USER table of the app database: one row at most.
 */
public class UserDatabase extends DatabaseHolder {
    private static UserDatabase instance;

    private UserDatabase(Context context) {
        super(context);
    }

    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private LoginUserDao getDao() {
        return new AppDbSchema(getWritableDatabase()).newSession().getLoginUserDao();
    }

    /** The stored user, or null when nobody is signed in. */
    public LoginUser getUser() {
        List<LoginUser> users = getDao().loadAll();
        return users.isEmpty() ? null : users.get(0);
    }

    /** Replaces the stored user with this one. */
    public void saveUser(LoginUser user) {
        LoginUserDao dao = getDao();
        dao.deleteAll();
        if (user != null) {
            dao.insert(user);
        }
    }

    public void clear() {
        getDao().deleteAll();
    }
}
