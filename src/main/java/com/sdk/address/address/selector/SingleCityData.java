/*
 * Holds one city's save record, with the city id as key, start and end save times and a search id,
 * mapped to its table by SingleCityDataDao; it can delete itself once that DAO has attached a
 * session to it.
 */
package com.sdk.address.address.selector;

import com.sdk.address.address.selector.dao.DaoSession;
import com.sdk.address.address.selector.dao.SingleCityDataDao;
import com.sdk.address.fastframe.CollectionUtil;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 每条城市对应id的实体类
 *
 */
public class SingleCityData {
    public Long id;//城市id

    public long saveStartTime;//存储的开始时间

    public long saveEndTime;//存储的结束时间

    public String searchId;

    private List<Poi> poiList;


    public SingleCityData(Long id, long saveStartTime, long saveEndTime,
                          String searchId) {
        this.id = id;
        this.saveStartTime = saveStartTime;
        this.saveEndTime = saveEndTime;
        this.searchId = searchId;
    }

    public SingleCityData() {
    }

    @Override
    public String toString() {
        String str = "";
        // When CollectionUtil reports poiList empty the text reads null; otherwise the display
        // names are joined with no separator.
        if (!CollectionUtil.isEmpty(poiList)) {
            for (Poi item : poiList) {
                str += item.displayName;
            }
        } else {
            str = "null";
        }
        return "SingleCityDataEntity{" +
                "id=" + id +
                ", poiList='" + str + '\'' +
                '}';
    }

    private transient DaoSession daoSession;
    private transient SingleCityDataDao myDao;


    /**
     * Works only on an instance the DAO has attached, such as one it loaded or inserted; calling
     * it on a fresh new SingleCityData() throws DaoException.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.singleCityDataDao : null;
    }
}
