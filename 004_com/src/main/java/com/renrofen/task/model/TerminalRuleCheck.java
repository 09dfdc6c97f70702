package com.renrofen.task.model;

import java.util.List;

//终端规则校验结果: the rules of a check that may show now
public class TerminalRuleCheck {
    public int code;
    public String msg;
    public List<Data> data;

    public class Data {
        public String id;
    }
}
