package com.cyvavo.lozlife.protocol;

/**
 * 修改好友 服务端处理结果
 */
public class ModifyFriend extends CheckIsRegisted {

}
