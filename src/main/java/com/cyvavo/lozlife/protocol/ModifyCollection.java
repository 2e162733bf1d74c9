package com.cyvavo.lozlife.protocol;

/**
 * 修改收藏 服务端处理结果
 */
public class ModifyCollection extends CheckIsRegisted {

}
