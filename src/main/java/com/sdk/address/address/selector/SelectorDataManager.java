/*
 * Keeps one process-wide greenDAO store with a table of per-city save records and a table of
 * cached places keyed by requested city, page type and phone number. init must run first: until
 * then both DAO fields are null, reads return null and writes change nothing. Every operation
 * catches its own exceptions and logs them through PoiLog2, so a failed read also returns null and
 * a failed write is silent to the caller.
 */
package com.sdk.address.address.selector;

import android.content.Context;

import com.sdk.address.address.selector.dao.DaoSession;
import com.sdk.address.address.selector.dao.PoiDao;
import com.sdk.address.address.selector.dao.SingleCityDataDao;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.PoiLog2;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The holder class is initialised on the first getInstance call, and JVM class initialisation
 * creates the instance exactly once even when threads race.
 */
public class SelectorDataManager {


    private SingleCityDataDao singleCityDataDao;
    private PoiDao poiDao;

    private static class SingletonHolder {
        static SelectorDataManager instance = new SelectorDataManager();
    }

    private SelectorDataManager() {

    }

    public static SelectorDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Opens the local store (the app's database "address_selector.db") once; the address pages'
     * models call it when the store is enabled.
     */
    public synchronized void init(Context context) {
        // Later calls return here, so the database opens once; synchronized stops two first calls
        // from both opening it.
        if (poiDao != null) {
            return;
        }
        // onCreate runs only when the file holds no database yet and creates both tables; using
        // the application context means the helper keeps no reference to a caller's Activity.
        Database db = new DatabaseOpenHelper(context.getApplicationContext(), "address_selector.db", 1) {
            @Override
            public void onCreate(Database db) {
                SingleCityDataDao.createTable(db);
                PoiDao.createTable(db);
            }
        }.getWritableDb();
        DaoSession session = new DaoSession(db);
        singleCityDataDao = session.singleCityDataDao;
        poiDao = session.poiDao;
    }


    /**
     * 插入城市管理的entity
     */
    public void insertSingleCityData(SingleCityData singleCityData) {
        // Does nothing until init has opened the store.
        if (singleCityDataDao == null) {
            return;
        }
        try {
            // Replaces by primary key, which is the city id, so saving a city again overwrites its
            // row; a null id fails while binding and is logged below.
            singleCityDataDao.insertOrReplace(singleCityData);
            PoiLog2.log("PoiSelectorDataManger", "insertSingCityDatai--Success");
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", "insertSingCityData--fail--e.getMessage()" + (e != null ? e.getMessage() : ""));
        }
    }

    /**
     * 根据cityid 查询对应的数据
     */
    public SingleCityData getSingleCityData(int cityId) {
        PoiLog2.log("PoiSelectorDataManger", "getSingleCityData");
        if (singleCityDataDao == null) {
            return null;
        }
        try {
            QueryBuilder<SingleCityData> singleCityQueryBuilder = singleCityDataDao.queryBuilder();
            // id is the primary key, so at most one row matches; the result is that row, or null
            // when none match, before init or on error.
            singleCityQueryBuilder.where(SingleCityDataDao.Properties.id.eq(cityId));
            if (!CollectionUtil.isEmpty(singleCityQueryBuilder.list())) {
                return singleCityQueryBuilder.list().get(0);
            }
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", " getSingleCityData--e.getMessage()" + (e != null ? e.getMessage() : ""));
            return null;
        }
        return null;
    }

    /**
     * 获取所有城市的数据，按存储结束时间升序
     */
    public List<SingleCityData> getAllSingleCityData() {
        PoiLog2.log("PoiSelectorDataManger", "getSingleCityDataList()");
        if (singleCityDataDao == null) {
            return null;
        }
        try {
            QueryBuilder<SingleCityData> singleCityQueryBuilder = singleCityDataDao.queryBuilder();
            // Earliest end time first: end times 300, 100, 200 come back as 100, 200, 300.
            singleCityQueryBuilder.orderAsc(SingleCityDataDao.Properties.saveEndTime);
            return singleCityQueryBuilder.list();
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", " getAllSingleCityData--e.getMessage()" + (e != null ? e.getMessage() : ""));
            return null;
        }
    }

    /**
     * 获取poilist
     */
    public List<Poi> getPoiList(int cityid, int addresstype, String phoneNum) {
        PoiLog2.log("PoiSelectorDataManger", "getPoiList--cityId=" + cityid + "--addressType=" + addresstype + "--phone=" + phoneNum);
        if (poiDao == null) {
            return null;
        }
        try {
            QueryBuilder<Poi> poiQueryBuilder = poiDao.queryBuilder();
            // The three conditions are ANDed; no match gives an empty list, while null means not
            // initialised or failed.
            poiQueryBuilder.where(PoiDao.Properties.requestCityId.eq(cityid), PoiDao.Properties.addressType.eq(addresstype),
                    PoiDao.Properties.phoneNum.eq(phoneNum));
            return poiQueryBuilder.list();
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", " getPoiList--e.getMessage()" + (e != null ? e.getMessage() : ""));
            return null;
        }
    }

    /**
     * 搜索列表，在当前城市列表中搜索
     */
    public List<Poi> searchPoiList(int cityid, int addressType, String query, String phoneNum) {
        PoiLog2.log("PoiSelectorDataManger", "getPoiList--cityId=" + cityid + "--addressType=" + addressType + "--phone=" + phoneNum + "--query=" + query);
        if (poiDao == null) {
            return null;
        }
        try {
            QueryBuilder poiQueryBuilder = poiDao.queryBuilder();
            // Query park becomes the pattern %park%, which matches Central Park because SQLite's
            // LIKE ignores ASCII case by default; a % or _ inside query also acts as a wildcard,
            // and a null query becomes the text null.
            poiQueryBuilder.where(PoiDao.Properties.requestCityId.eq(cityid), PoiDao.Properties.addressType.eq(addressType),
                    PoiDao.Properties.displayName.like("%" + query + "%"),
                    PoiDao.Properties.phoneNum.eq(phoneNum));
            return poiQueryBuilder.list();
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", " getPoiList--e.getMessage()" + (e != null ? e.getMessage() : ""));
            return null;
        }
    }

    /**
     * 插入列表到事务
     */
    public void insertPoiList(List<Poi> basePoiList) {
        try {
            // One transaction, so an exception part way keeps none of the list. Rows with a null
            // id get new keys, so inserting the same places twice stores them twice. Before init
            // the resulting NullPointerException is caught and only logged.
            poiDao.insertInTx(basePoiList);
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", "insertSingBasePoi--fail-e.getMessage()" + (e != null ? e.getMessage() : ""));
        }
    }

    /**
     * 删除指定城市，指定页面类型的地址列表
     */
    public void deletePoiList(int cityid, int addresstype) {
        PoiLog2.log("PoiSelectorDataManger", "deletePoiList--cityid--" + cityid + "--addressType=" + addresstype);
        try {
            if (poiDao != null) {
                // Removes rows matching both city and page type, leaving other page types and all
                // SingleCityData rows in place; the delete is one SQL statement and does not
                // remove already loaded Poi objects from the DAO's identity scope.
                DeleteQuery<Poi> deleteQuery = poiDao.queryBuilder().where(PoiDao.Properties.requestCityId.eq(cityid), PoiDao.Properties.addressType.eq(addresstype)).buildDelete();
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", "deletePoiList-fail--e.getMessage()" + (e != null ? e.getMessage() : ""));
        }
    }

    /**
     * 根据城市id，删除指定城市的地址列表
     */
    public void deletePoiListByCity(int cityid) {
        PoiLog2.log("PoiSelectorDataManger", "deletePoiList--" + cityid);
        try {
            if (poiDao != null) {
                // Filters on the city alone, so its rows for every page type are removed.
                DeleteQuery<Poi> deleteQuery = poiDao.queryBuilder().where(PoiDao.Properties.requestCityId.eq(cityid)).buildDelete();
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            PoiLog2.log("PoiSelectorDataManger", "deletePoiList-fail -e.getMessage()" + (e != null ? e.getMessage() : ""));
        }

    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
