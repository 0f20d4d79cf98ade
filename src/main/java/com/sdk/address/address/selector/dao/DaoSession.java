package com.sdk.address.address.selector.dao;

import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    public SingleCityDataDao singleCityDataDao;

    protected DaoSession() {
        // super(null) passes no database, so this session holds no connection of its own.
        super(null);
    }
}
