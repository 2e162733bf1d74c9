package com.cyvavo.lozlife.protocol;

/*修改公告 服务端返回结果*/
public class ModifyNotice extends CheckIsRegisted {
}
