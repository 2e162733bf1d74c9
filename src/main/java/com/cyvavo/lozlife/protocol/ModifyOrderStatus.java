package com.cyvavo.lozlife.protocol;

/**
 * 修改订单状态 服务端处理结果
 */
public class ModifyOrderStatus extends CheckIsRegisted {

}
