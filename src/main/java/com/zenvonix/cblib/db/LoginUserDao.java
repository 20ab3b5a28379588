/*
 * Maps each LoginUser to one row of the LOGIN_USER table through greenDAO. The bindValues
 * overloads write the entity's fields into statement parameters 1 to 19, and readEntity reads them
 * back from cursor columns offset+0 to offset+18, both in the column order that createTable
 * declares and Properties numbers. The user id is the key and is stored in _id; int fields are NOT
 * NULL INTEGER columns, while String fields are nullable TEXT, so a null string is written and
 * read back as NULL.
 */
package com.zenvonix.cblib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvonix.cblib.common.model.user.LoginUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LoginUser to LOGIN_USER. The user id is the key and lives in the _id column.
 */
public class LoginUserDao extends AbstractDao<LoginUser, Long> {
    public static final String TABLENAME = "LOGIN_USER";

    /**
     * Each Property's first argument is its column position: cursor offset+n and bind index n+1.
     * For example, token is 5, read at offset+5 and bound at index 6.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in the _id column.
         */
        public final static Property userID = new Property(0, long.class, "userID", true, "_id");
        public final static Property nickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property location = new Property(3, String.class, "location", false, "LOCATION");
        public final static Property avatarUrl = new Property(4, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property phoneNumber = new Property(6, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property age = new Property(7, int.class, "age", false, "AGE");
        public final static Property birthDate = new Property(8, String.class, "birthDate", false, "BIRTH_DATE");
        public final static Property email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property regionId = new Property(10, int.class, "regionId", false, "REGION_ID");
        public final static Property regionName = new Property(11, String.class, "regionName", false, "REGION_NAME");
        public final static Property skinType = new Property(12, String.class, "skinType", false, "SKIN_TYPE");
        public final static Property account = new Property(13, String.class, "account", false, "ACCOUNT");
        public final static Property loginName = new Property(14, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property loginType = new Property(15, int.class, "loginType", false, "LOGIN_TYPE");
        public final static Property city = new Property(16, String.class, "city", false, "CITY");
        public final static Property province = new Property(17, String.class, "province", false, "PROVINCE");
        public final static Property country = new Property(18, String.class, "country", false, "COUNTRY");
    }


    public LoginUserDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must stay the same as Properties, bindValues and readEntity;
        // adding a column means changing all four.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userID
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"GENDER\" INTEGER NOT NULL," + // 2: gender
                "\"LOCATION\" TEXT," + // 3: location
                "\"AVATAR_URL\" TEXT," + // 4: avatarUrl
                "\"TOKEN\" TEXT," + // 5: token
                "\"PHONE_NUMBER\" TEXT," + // 6: phoneNumber
                "\"AGE\" INTEGER NOT NULL," + // 7: age
                "\"BIRTH_DATE\" TEXT," + // 8: birthDate
                "\"EMAIL\" TEXT," + // 9: email
                "\"REGION_ID\" INTEGER NOT NULL," + // 10: regionId
                "\"REGION_NAME\" TEXT," + // 11: regionName
                "\"SKIN_TYPE\" TEXT," + // 12: skinType
                "\"ACCOUNT\" TEXT," + // 13: account
                "\"LOGIN_NAME\" TEXT," + // 14: loginName
                "\"LOGIN_TYPE\" INTEGER NOT NULL," + // 15: loginType
                "\"CITY\" TEXT," + // 16: city
                "\"PROVINCE\" TEXT," + // 17: province
                "\"COUNTRY\" TEXT);"); // 18: country
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUser entity) {
        // String parameters are bound only when non-null, so clearing first leaves those
        // parameters NULL instead of a value from an earlier use of the statement.
        stmt.clearBindings();
        // A primitive long, so it is always bound; index 1 is _id.
        stmt.bindLong(1, entity.getUserID());

        String nickName = entity.getNickName();
        // A null nickname leaves parameter 2 unbound, so the column stays NULL.
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        // Primitive int fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getGender());

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(4, location);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
        // Age goes to index 8, column AGE at position 7.
        stmt.bindLong(8, entity.getAge());

        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(9, birthDate);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
        // Region id goes to index 11, the NOT NULL REGION_ID column.
        stmt.bindLong(11, entity.getRegionId());

        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(12, regionName);
        }

        String skinType = entity.getSkinType();
        if (skinType != null) {
            stmt.bindString(13, skinType);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(14, account);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(15, loginName);
        }
        // Login type goes to index 16, the last NOT NULL column.
        stmt.bindLong(16, entity.getLoginType());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(18, province);
        }

        String country = entity.getCountry();
        if (country != null) {
            // Country is the last parameter, 19, column 18.
            stmt.bindString(19, country);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; any change to the other overload must be
     * repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUser entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserID());

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        stmt.bindLong(3, entity.getGender());

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(4, location);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
        stmt.bindLong(8, entity.getAge());

        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(9, birthDate);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
        stmt.bindLong(11, entity.getRegionId());

        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(12, regionName);
        }

        String skinType = entity.getSkinType();
        if (skinType != null) {
            stmt.bindString(13, skinType);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(14, account);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(15, loginName);
        }
        stmt.bindLong(16, entity.getLoginType());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(18, province);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(19, country);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(LoginUser entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes the rowid, so the row id from the
        // insert becomes the user id, e.g. a row inserted as 42 returns and sets 42.
        entity.setUserID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoginUser entity) {
        // The id is a primitive long, so a non-null entity always yields a key.
        if(entity != null) {
            return entity.getUserID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginUser entity) {
        // True for every non-null entity, even one whose user id is 0.
        return getKey(entity) != null;
    }

    @Override
    public LoginUser readEntity(Cursor cursor, int offset) {
        // Builds an empty LoginUser and fills it through the overload below.
        LoginUser entity = new LoginUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginUser entity, int offset) {
        // Offset is where this entity's columns begin in the row, so it can be read from a cursor
        // with other columns in front.
        entity.setUserID(cursor.getLong(offset + 0));
        // A NULL column becomes a null field, the reverse of the skipped binding.
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Int columns are NOT NULL, so they are read without a null check.
        entity.setGender(cursor.getInt(offset + 2));
        entity.setLocation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.getInt(offset + 7));
        entity.setBirthDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegionId(cursor.getInt(offset + 10));
        entity.setRegionName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSkinType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAccount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLoginName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLoginType(cursor.getInt(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setProvince(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCountry(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, the first of the entity's columns.
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update statements on LoginUser rows.
        return true;
    }

}
