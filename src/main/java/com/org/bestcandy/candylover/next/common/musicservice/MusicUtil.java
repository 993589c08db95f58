package com.org.bestcandy.candylover.next.common.musicservice;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;

import java.io.File;
import java.util.ArrayList;

public class MusicUtil {
	public static final String TAG = "MusicUtil";

	/**
	 * Appends every external audio entry from MediaStore to musicList; nothing is added when the
	 * cursor is null or empty.
	 */
	public static void getMusic(Context context,
			ArrayList<MusicInfo> musicList) {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		String name;
		String album;
		long id;
		int duration;
		long size;
		String artist;
		String url;
		// 各列的索引值
		int nameindex;
		int albumindex;
		int idindex;
		int durationindex;
		int sizeindex;
		int artistindex;
		int urlindex;
		if (cursor != null) {
			// 移动到第一条记录
			if (cursor.moveToFirst()) {
				// Column indexes are looked up once, before iterating rows.
				nameindex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				albumindex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				idindex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				durationindex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				sizeindex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
				artistindex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				urlindex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				do {
					name = cursor.getString(nameindex);
					album = cursor.getString(albumindex);
					id = cursor.getLong(idindex);
					duration = cursor.getInt(durationindex);
					size = cursor.getLong(sizeindex);
					artist = cursor.getString(artistindex);
					url = cursor.getString(urlindex);
					MusicInfo musicInfo = new MusicInfo(id, name);
					musicInfo.setAlbum(album);
					musicInfo.setDuration(duration);
					musicInfo.setSize(size);
					musicInfo.setArtist(artist);
					musicInfo.setUrl(url);

					musicList.add(musicInfo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

	}

	/**
	 * Builds the list from files in the directory, deleting files that have no cached record
	 * unless their name contains "test1.mp3" or "test1.zhitang3".
	 */
	public static void getMusic(File file, ArrayList<MusicBean> musicList, boolean bl_pad) {
	    File[] files = file.listFiles();
		for (File f : files) {
			MusicBean musicInfo = MVCacheDao.find("-1", f.toString()); //查询数据库最新数据
			if(musicInfo==null){
				if(f.getName().equals("test1.mp3")||f.getName().equals("test1.zhitang3")
						|| f.getName().contains("test1.mp3")||f.getName().contains("test1.zhitang3")){
					musicInfo = new MusicBean();
					musicInfo.cover = "";
					musicInfo.name = f.getName();
					musicInfo.localUrl = f.toString();
				}
			}

			if(musicInfo == null){
				System.out.println("null null null null null delete "+ f.getName() + "  c  "+f.toString());
				f.delete();
				continue;
			}
			// When isTimeDelete returns false, the file and its cache record are both removed.
			if(ValidTimeUtils.isTimeDelete(musicInfo.enableStartTime,
					musicInfo.enableEndTime)){
				boolean isAdd = true;
				// Entries are matched by localUrl, so repeated calls never add the same file
				// twice.
				for (MusicBean mbs : musicList) {
					if (mbs.localUrl.equals(musicInfo.localUrl)) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					// Only the exact name "test1.zhitang3" skips the download check; other files
					// must pass the manager chosen by bl_pad.
					if(f.getName().equals("test1.zhitang3")){
					    musicList.add(musicInfo);
					}else{
					    if(bl_pad){
							if (PadDownloadManager.isFileDownloaded(f)) {
								musicList.add(musicInfo);
							}
						}else{
							if (DownloadManager.isFileDownloaded(f)) {
								musicList.add(musicInfo);
							}
					    }

					}
				}
			}else{
				f.delete();
				MVCacheDao.delete(musicInfo);
			}
		}
	}
}
