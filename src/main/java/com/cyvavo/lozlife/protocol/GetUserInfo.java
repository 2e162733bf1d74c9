package com.cyvavo.lozlife.protocol;

import android.annotation.SuppressLint;

/**
 * 获取当前用户信息
 */
@SuppressLint("ParcelCreator")
public class GetUserInfo extends Login {
}
