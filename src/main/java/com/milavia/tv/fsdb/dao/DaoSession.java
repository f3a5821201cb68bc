/*
 * Builds and holds the nine greenDAO data access objects that share one database connection. The
 * constructor takes a map of per-DAO configurations and, for each entry, clones it and sets up its
 * identity scope with the requested type. It then wraps each config in the matching DAO bound to
 * this session and registers that DAO under its entity class, so the base session can route entity
 * operations to it. The getters hand out those same instances for the session's lifetime, and
 * clear() empties every identity scope without touching stored rows.
 */
package com.milavia.tv.fsdb.dao;

import com.milavia.tv.fsdb.entity.DownloadVideo;
import com.milavia.tv.fsdb.entity.DownloadedSubtitle;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsdb.entity.PlayRecord;
import com.milavia.tv.fsdb.entity.SearchHistory;
import com.milavia.tv.fsdb.entity.TorrentDownloadEntity;
import com.milavia.tv.fsdb.entity.TorrentFileInfoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations. Each one carries this session's identity
     * scope, which is why clear() works through these fields rather than through the DAOs.
     */
    private final DaoConfig downloadedSubtitleDaoConfig;
    private final DaoConfig downloadVideoDaoConfig;
    private final DaoConfig myCollectionDaoConfig;
    private final DaoConfig personLikeDaoConfig;
    private final DaoConfig playHistoryDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig torrentDownloadEntityDaoConfig;
    private final DaoConfig torrentFileInfoEntityDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and returned as-is by the getters,
     * so every caller shares the same instance and whatever it caches.
     */
    private final DownloadedSubtitleDao downloadedSubtitleDao;
    private final DownloadVideoDao downloadVideoDao;
    private final MyCollectionDao myCollectionDao;
    private final PersonLikeDao personLikeDao;
    private final PlayHistoryDao playHistoryDao;
    private final PlayRecordDao playRecordDao;
    private final SearchHistoryDao searchHistoryDao;
    private final TorrentDownloadEntityDao torrentDownloadEntityDao;
    private final TorrentFileInfoEntityDao torrentFileInfoEntityDao;

    /**
     * db goes to the base session first. daoConfigMap must hold an entry for every DAO class used
     * below; otherwise get returns null and the clone call throws NullPointerException before any
     * DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's entry untouched, so initIdentityScope sets up a scope on this
        // session's own copy rather than on the shared configuration.
        downloadedSubtitleDaoConfig = daoConfigMap.get(DownloadedSubtitleDao.class).clone();
        downloadedSubtitleDaoConfig.initIdentityScope(type);

        downloadVideoDaoConfig = daoConfigMap.get(DownloadVideoDao.class).clone();
        downloadVideoDaoConfig.initIdentityScope(type);

        myCollectionDaoConfig = daoConfigMap.get(MyCollectionDao.class).clone();
        myCollectionDaoConfig.initIdentityScope(type);

        personLikeDaoConfig = daoConfigMap.get(PersonLikeDao.class).clone();
        personLikeDaoConfig.initIdentityScope(type);

        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        torrentDownloadEntityDaoConfig = daoConfigMap.get(TorrentDownloadEntityDao.class).clone();
        torrentDownloadEntityDaoConfig.initIdentityScope(type);

        torrentFileInfoEntityDaoConfig = daoConfigMap.get(TorrentFileInfoEntityDao.class).clone();
        torrentFileInfoEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope in place, so each DAO
        // receives a fully prepared config. Passing this ties each DAO to this session.
        downloadedSubtitleDao = new DownloadedSubtitleDao(downloadedSubtitleDaoConfig, this);
        downloadVideoDao = new DownloadVideoDao(downloadVideoDaoConfig, this);
        myCollectionDao = new MyCollectionDao(myCollectionDaoConfig, this);
        personLikeDao = new PersonLikeDao(personLikeDaoConfig, this);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        torrentDownloadEntityDao = new TorrentDownloadEntityDao(torrentDownloadEntityDaoConfig, this);
        torrentFileInfoEntityDao = new TorrentFileInfoEntityDao(torrentFileInfoEntityDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's inherited generic
        // insert, update, delete and load calls can find the right one. An entity class that is
        // not registered here cannot go through those calls.
        registerDao(DownloadedSubtitle.class, downloadedSubtitleDao);
        registerDao(DownloadVideo.class, downloadVideoDao);
        registerDao(MyCollection.class, myCollectionDao);
        registerDao(PersonLike.class, personLikeDao);
        registerDao(PlayHistory.class, playHistoryDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(TorrentDownloadEntity.class, torrentDownloadEntityDao);
        registerDao(TorrentFileInfoEntity.class, torrentFileInfoEntityDao);
    }
    
    /**
     * Drops every entity cached by the nine identity scopes, so later loads read rows from the
     * database again. Entities already held by callers are left as they are.
     */
    public void clear() {
        downloadedSubtitleDaoConfig.clearIdentityScope();
        downloadVideoDaoConfig.clearIdentityScope();
        myCollectionDaoConfig.clearIdentityScope();
        personLikeDaoConfig.clearIdentityScope();
        playHistoryDaoConfig.clearIdentityScope();
        playRecordDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        torrentDownloadEntityDaoConfig.clearIdentityScope();
        torrentFileInfoEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance created in the constructor; repeated calls give the same object, as do
     * the other getters below.
     */
    public DownloadedSubtitleDao getDownloadedSubtitleDao() {
        return downloadedSubtitleDao;
    }

    public DownloadVideoDao getDownloadVideoDao() {
        return downloadVideoDao;
    }

    public MyCollectionDao getMyCollectionDao() {
        return myCollectionDao;
    }

    public PersonLikeDao getPersonLikeDao() {
        return personLikeDao;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public TorrentDownloadEntityDao getTorrentDownloadEntityDao() {
        return torrentDownloadEntityDao;
    }

    public TorrentFileInfoEntityDao getTorrentFileInfoEntityDao() {
        return torrentFileInfoEntityDao;
    }

}
