/*
 * Binds the download-record DAO to one database and identity-scope choice; DaoMaster.newSession is
 * the usual way to build it.
 */
package com.didichuxing.download.db2;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    public final DownloadDbInfoDao downloadDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session gets its own identity scope instead of sharing the master's
        // config; if DaoMaster never registered the class, get returns null and clone throws
        // NullPointerException.
        daoConfig = daoConfigMap.get(DownloadDbInfoDao.class).clone();
        daoConfig.initIdentityScope(type);

        downloadDao = new DownloadDbInfoDao(daoConfig, this);

        registerDao(DownloadDbInfo.class, downloadDao);
    }

}
