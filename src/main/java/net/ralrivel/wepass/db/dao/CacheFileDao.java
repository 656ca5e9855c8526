/*
 * Stores and reads course-material entries in the SQLite table studyFile, one row per resource,
 * holding its descriptive fields plus the cache progress columns length, finished and status. Each
 * method fetches the database from the DbOpenHelper singleton and maps CommodityResourceEntity
 * getters and setters to the column-name constants below. Apart from insertData and queryAllData,
 * every method finds rows by the URL column rather than the resource ID, so the URL acts as the
 * lookup key. isExist reports whether a URL already has a row, and insertData does no such check
 * itself. delete is the only method that closes the database handle after use.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;

/**
 * @Summary:课程资料实体数据库操作类
 * 
 */
public class CacheFileDao extends BaseDao {

	/**
	 * 课程资料表名
	 */
	public static final String STUDY_FILE_TABLE_NAME = "studyFile";

	/**
	 * 文件ID
	 */
	public static final String FILE_ID = "resourceId";

	/**
	 * 文件名称
	 */
	public static final String FILE_NAME = "resourceName";

	/**
	 * 文件地址
	 */
	public static final String FILE_URL = "resourceUrl";

	/**
	 * 文件格式
	 */
	public static final String FILE_FORMAT = "resourceFormat";

	/**
	 * 文件大小
	 */
	public static final String FILE_SIZE = "resourceSize";

	/**
	 * 已缓存文件大小
	 */
	public static final String FILE_LENGTH = "length";

	/**
	 * 是否已缓存完
	 */
	public static final String FILE_FINISHED = "finished";

	/**
	 * 文件状态
	 */
	public static final String FILE_STATUS = "status";

	/**
	 * 插入数据
	 * 
	 * @param resourceEntity
	 *            文件实体
	 */
	public void insertData(CommodityResourceEntity resourceEntity) {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		ContentValues values = new ContentValues();
		// Every column comes from the entity, including the progress fields, so a new row starts
		// with whatever length, finished and status the entity already carries.
		values.put(FILE_ID, resourceEntity.getResourceId());
		values.put(FILE_NAME, resourceEntity.getResourceName());
		values.put(FILE_URL, resourceEntity.getResourceUrl());
		values.put(FILE_FORMAT, resourceEntity.getResourceFormat());
		values.put(FILE_SIZE, resourceEntity.getResourceSize());
		values.put(FILE_LENGTH, resourceEntity.getLength());
		values.put(FILE_FINISHED, resourceEntity.getFinished());
		values.put(FILE_STATUS, resourceEntity.getStatus());
		// The row id or -1 that insert returns is not used, so this method gives the caller no
		// sign of whether a row was added.
		db.insert(STUDY_FILE_TABLE_NAME, null, values);
	}

	/**
	 * 修改数据
	 * 
	 * @param resourceEntity
	 *            文件实体
	 */
	public void updateData(CommodityResourceEntity resourceEntity) {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		ContentValues values = new ContentValues();
		// The full column set is rebuilt from the entity, so an update also overwrites name,
		// format, size and ID, not just the progress fields.
		values.put(FILE_ID, resourceEntity.getResourceId());
		values.put(FILE_NAME, resourceEntity.getResourceName());
		values.put(FILE_URL, resourceEntity.getResourceUrl());
		values.put(FILE_FORMAT, resourceEntity.getResourceFormat());
		values.put(FILE_SIZE, resourceEntity.getResourceSize());
		values.put(FILE_LENGTH, resourceEntity.getLength());
		values.put(FILE_FINISHED, resourceEntity.getFinished());
		values.put(FILE_STATUS, resourceEntity.getStatus());
		// Matches by URL and writes the same URL back, so the key is unchanged; every row with
		// that URL gets these values, and if none match nothing is written.
		db.update(STUDY_FILE_TABLE_NAME, values, FILE_URL + " = ?", new String[] { resourceEntity.getResourceUrl() });
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 文件实体列表
	 */
	public static List<CommodityResourceEntity> queryAllData() {
		// Static, unlike the other methods; returns an empty list when the table has no rows or
		// the cursor is null, and never returns null.
		List<CommodityResourceEntity> list = new ArrayList<CommodityResourceEntity>();
		CommodityResourceEntity resourceEntity = null;
		SQLiteDatabase dbread = DbOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = dbread.query(STUDY_FILE_TABLE_NAME, null, null,
				null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// A new entity for each row, so the list never holds the same object twice.
				resourceEntity = new CommodityResourceEntity();
				// Columns are looked up by name, so their order in the table does not matter;
				// length and finished are read as long and status as int.
				String resourceId = cursor.getString(cursor.getColumnIndex(FILE_ID));
				String resourceName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
				String resourceUrl = cursor.getString(cursor.getColumnIndex(FILE_URL));
				String resourceFormat = cursor.getString(cursor.getColumnIndex(FILE_FORMAT));
				String resourceSize = cursor.getString(cursor.getColumnIndex(FILE_SIZE));
				long length = cursor.getLong(cursor.getColumnIndex(FILE_LENGTH));
				long finished = cursor.getLong(cursor.getColumnIndex(FILE_FINISHED));
				int status = cursor.getInt(cursor.getColumnIndex(FILE_STATUS));
				resourceEntity.setResourceId(resourceId);
				resourceEntity.setResourceName(resourceName);
				resourceEntity.setResourceUrl(resourceUrl);
				resourceEntity.setResourceFormat(resourceFormat);
				resourceEntity.setResourceSize(resourceSize);
				resourceEntity.setLength(length);
				resourceEntity.setFinished(finished);
				resourceEntity.setStatus(status);

				list.add(resourceEntity);
			}
			// Only the cursor is closed; the database handle is left open.
			cursor.close();
		}
		return list;

	}

	/**
	 * 删除数据库里的数据
	 * 
	 * @param fileUrl
	 *            文件地址
	 */
	public void delete(String fileUrl) {
		SQLiteDatabase dbread = DbOpenHelper.getInstance().getReadableDatabase();
		// The query only serves as a non-null check before deleting; delete removes every row with
		// this URL whether or not the cursor has any rows.
		Cursor cursor = dbread.query(STUDY_FILE_TABLE_NAME, null, FILE_URL
				+ " = ?", new String[] { fileUrl }, null, null, null, null);
		if (cursor != null) {
			dbread.delete(STUDY_FILE_TABLE_NAME, FILE_URL + " = ?",
					new String[] { fileUrl });
			cursor.close();
		}
		// The handle is closed here, unlike in the other methods, which call getReadableDatabase
		// again on their next use.
		dbread.close();

	}

	/**
	 * 查询本地数据库是否有该资源的信息
	 * 
	 * @param resourceEntity
	 *            文件实体
	 * @return isExist
	 */
	public boolean isExist(CommodityResourceEntity resourceEntity) {
		boolean isExist = false;
		SQLiteDatabase dbread = DbOpenHelper.getInstance().getReadableDatabase();
		// resourceEntity must be non-null, since its URL is read straight away to build the query.
		Cursor cursor = dbread.query(STUDY_FILE_TABLE_NAME, null, FILE_URL + " = ?", new String[] { resourceEntity.getResourceUrl() }, null, null,
						null, null);
		// On a fresh cursor, moveToNext moves to the first row, so this is true when at least one
		// row has the URL.
		if (cursor.moveToNext() == true) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;

	}

	/*
	 * 查询数据
	 * 
	 * @param url 文件地址
	 */
	public CommodityResourceEntity queryData(String url) {
		CommodityResourceEntity resourceEntity = null;
		SQLiteDatabase dbread = DbOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = dbread.query(STUDY_FILE_TABLE_NAME, null, FILE_URL + " = ?", new String[] { url }, null, null, null, null);
		// The entity is created before the lookup, so this method never returns null; when no row
		// matches, the caller gets an entity with unset fields.
		resourceEntity = new CommodityResourceEntity();
		if (cursor != null) {
			// If several rows share the URL, each pass overwrites the same entity, so the last row
			// read wins.
			while (cursor.moveToNext() == true) {
				String resourceId = cursor.getString(cursor.getColumnIndex(FILE_ID));
				String resourceName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
				String resourceFormat = cursor.getString(cursor.getColumnIndex(FILE_FORMAT));
				String resourceSize = cursor.getString(cursor.getColumnIndex(FILE_SIZE));
				long length = cursor.getLong(cursor.getColumnIndex(FILE_LENGTH));
				long finished = cursor.getLong(cursor.getColumnIndex(FILE_FINISHED));
				int status = cursor.getInt(cursor.getColumnIndex(FILE_STATUS));
				resourceEntity.setResourceId(resourceId);
				resourceEntity.setResourceName(resourceName);
				// The URL comes from the argument rather than the cursor; it is equal to the
				// stored value because the query matched on it.
				resourceEntity.setResourceUrl(url);
				resourceEntity.setResourceFormat(resourceFormat);
				resourceEntity.setResourceSize(resourceSize);
				resourceEntity.setLength(length);
				resourceEntity.setFinished(finished);
				resourceEntity.setStatus(status);
			}
			cursor.close();
		}
		return resourceEntity;
	}

	/**
	 * length , finished , status 归零设置
	 *
	 */
	public void resetData(String url) {
		// Zeroes only the progress columns for rows with this URL and keeps name, format and size,
		// so the entry stays listed but counts as not yet cached.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(FILE_FINISHED, 0);
		values.put(FILE_LENGTH, 0);
		values.put(FILE_STATUS, 0);
		db.update(STUDY_FILE_TABLE_NAME, values, FILE_URL + " = ?", new String[] { url });
	}

}
