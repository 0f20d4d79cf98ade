/*
 * Builds one DAO per table on the same Database, so both tables share the connection opened in
 * SelectorDataManager.init; each DaoConfig reads its columns from that DAO class's Properties.
 */
package com.sdk.address.address.selector.dao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public SingleCityDataDao singleCityDataDao;
    public PoiDao poiDao;

    @SuppressWarnings("unchecked")
    public DaoSession(Database db) {
        super(db);
        singleCityDataDao = new SingleCityDataDao(new DaoConfig(db, (Class) SingleCityDataDao.class), this);
        poiDao = new PoiDao(new DaoConfig(db, (Class) PoiDao.class), this);
    }
}
