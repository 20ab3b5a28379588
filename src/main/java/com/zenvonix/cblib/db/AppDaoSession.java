/*
 * Builds one session over the database. It takes the per-DAO configurations registered by
 * AppDbSchema and gives each DAO its own copy, with an identity scope of the requested type. It
 * then creates the five DAOs bound to this session and registers each one under its entity class,
 * so generic session calls find the right DAO. The constructor must keep this order, because each
 * DAO needs its configuration and registration needs the DAO.
 */
package com.zenvonix.cblib.db;

import com.zenvonix.cblib.common.model.dsc.PostCollect;
import com.zenvonix.cblib.common.model.dsc.PostLike;
import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.model.user.TestDbBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDaoSession extends AbstractDaoSession {

    private final LoginUserDao loginUserDao;
    private final PostLikeDao postLikeDao;
    private final PostCollectDao postCollectDao;
    private final MirrorFirmwareDao mirrorFirmwareDao;
    private final TestDbBeanDao testDbBeanDao;

    /**
     * Session-private copies of the shared configurations; the identity scope each one holds is
     * this session's entity cache only.
     */
    private final DaoConfig loginUserIdentityScope;
    private final DaoConfig postLikeIdentityScope;
    private final DaoConfig postCollectIdentityScope;
    private final DaoConfig mirrorFirmwareIdentityScope;
    private final DaoConfig testDbBeanIdentityScope;


    public AppDaoSession(Database db, IdentityScopeType type, Map<Class
            <? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the cache out of the shared map entry, so two sessions never share cached
        // entities. initIdentityScope then creates the cache for the given type.
        postCollectIdentityScope = daoConfigMap.get(PostCollectDao.class).clone();
        postCollectIdentityScope.initIdentityScope(type);

        postLikeIdentityScope = daoConfigMap.get(PostLikeDao.class).clone();
        postLikeIdentityScope.initIdentityScope(type);

        mirrorFirmwareIdentityScope = daoConfigMap.get(MirrorFirmwareDao.class).clone();
        mirrorFirmwareIdentityScope.initIdentityScope(type);

        loginUserIdentityScope = daoConfigMap.get(LoginUserDao.class).clone();
        loginUserIdentityScope.initIdentityScope(type);

        testDbBeanIdentityScope = daoConfigMap.get(TestDbBeanDao.class).clone();
        testDbBeanIdentityScope.initIdentityScope(type);

        postCollectDao = new PostCollectDao(postCollectIdentityScope, this);
        postLikeDao = new PostLikeDao(postLikeIdentityScope, this);
        mirrorFirmwareDao = new MirrorFirmwareDao(mirrorFirmwareIdentityScope, this);
        loginUserDao = new LoginUserDao(loginUserIdentityScope, this);
        testDbBeanDao = new TestDbBeanDao(testDbBeanIdentityScope, this);

        // Maps each entity class to its DAO; without this, the inherited generic calls that take
        // an entity would find no DAO for it.
        registerDao(PostCollect.class, postCollectDao);
        registerDao(PostLike.class, postLikeDao);
        registerDao(MirrorFirmware.class, mirrorFirmwareDao);
        registerDao(LoginUser.class, loginUserDao);
        registerDao(TestDbBean.class, testDbBeanDao);
    }

    /**
     * Of the five DAOs, only this one and the MirrorFirmware DAO have getters; the rest are
     * reached through the class-to-DAO registry.
     */
    public LoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public MirrorFirmwareDao getMirrorFirmwareDao() {
        return mirrorFirmwareDao;
    }
}
