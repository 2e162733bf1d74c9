/*
 * Process-wide holder of app session data: the AppConfig and the ideas cache, which are persisted
 * in preferences, plus an in-memory login flag, version, display metrics, user, friends and an
 * area cache string. Ins creates the single instance on its first call. Load and LoadIdeasCache
 * read JSON from the preference keys "AppConfig" and "IdeasCache", and Save and SaveIdeasCache
 * write it back.
 */
package com.cyvavo.lozlife.mode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import cache.IdeasCache;

import util.DensityUtils;

public class DataManager
{
	private static DataManager _Ins;

	private boolean login = false;

	private AppConfig config = null;

	private VersionInfo version = new VersionInfo();

	private DisplayMetrics displayMetrics;

	private UserInfo userInfo;

	private FriendArray friends = new FriendArray();

	private IdeasCache ideasCache = null;

	private String areasCache = "";

	private DataManager()
	{

	}

	public static DataManager Ins()
	{
		if (_Ins == null)
			_Ins = new DataManager();
		return _Ins;
	}

	/**
	 * When the stored text is empty, config is left unchanged, and when parsing fails formJson
	 * returns null. Either way, getConfig later substitutes a default AppConfig.
	 */
	public void Load(Context ct)
	{
		String jsonText;
		try
		{
			jsonText = DensityUtils.getPreference(ct, "AppConfig", "");
			if (jsonText != null && jsonText.length() > 0)
				this.config = AppConfig.formJson(jsonText);
		} catch (Exception ex)
		{
			config = new AppConfig();
			Log.w("LOZ Life", "加载数据异常");
		}
	}

	/**
	 * 加载想法缓存
	 */
	public void LoadIdeasCache(Context ct)
	{
		String jsonText;
		try
		{
			jsonText = DensityUtils.getPreference(ct, "IdeasCache", "");
			if (jsonText != null && jsonText.length() > 0)
				this.ideasCache = IdeasCache.fromJson(jsonText);
			// Ensures ideasCache is non-null after this call, even if the stored JSON was absent
			// or unparsable.
			if (ideasCache == null)
				ideasCache = new IdeasCache();
		} catch (Exception ex)
		{
			ideasCache = new IdeasCache();
			Log.w("LOZ Life", "加载数据异常");
		}
	}

	/**
	 * Goes through getConfig, so a default config is written when none was loaded; errors are
	 * ignored.
	 */
	public void Save(Context ct)
	{
		try
		{
			DensityUtils.setPreference(ct, "AppConfig",
							getConfig().toJson());
		} catch (Exception ex)
		{

		}
	}

	/**
	 * 保存想法缓存
	 */
	public void SaveIdeasCache(Context ct)
	{
		try
		{
			DensityUtils.setPreference(ct, "IdeasCache",
							getIdeasCache().toJson());
		} catch (Exception ex)
		{

		}
	}

	public String getAreasCache()
	{
		return areasCache;
	}

	public AppConfig getConfig()
	{
		if (config == null)
		{
			config = new AppConfig();
		}
		return config;
	}

	public DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}

	public FriendArray getFriends()
	{
		return friends;
	}

	public IdeasCache getIdeasCache()
	{
		if (ideasCache == null)
			ideasCache = new IdeasCache();
		return ideasCache;
	}

	/**
	 * Never returns null: an absent or cleared user is replaced by a new empty UserInfo.
	 */
	public UserInfo getUserInfo()
	{
		if (userInfo == null)
		{
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public VersionInfo getVersion()
	{
		return version;
	}

	public boolean isLogin()
	{
		return login;
	}

	public void setAreasCache(String areasCache)
	{
		this.areasCache = areasCache;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics)
	{
		this.displayMetrics = displayMetrics;
	}

	public void setLogin(boolean login)
	{
		this.login = login;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}
}
