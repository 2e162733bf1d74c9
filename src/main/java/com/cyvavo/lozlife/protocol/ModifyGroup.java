package com.cyvavo.lozlife.protocol;

/*修改群组 服务端处理结果*/
public class ModifyGroup extends CheckIsRegisted {
}
