/*
 * Plain getter and setter holder that fastjson fills from a response body. HttpCallback checks ret
 * and data, then reads code, msg and info from the nested Data.
 */
package com.tm.live.http;

/**
 * 接口返回的外层结构: {"ret":200,"msg":"","data":{"code":0,"msg":"","info":[...]}}
 * ret 是框架层状态(200 为正常), data.code 是业务码(0 为成功), info 是结果数组.
 */
public class JsonBean {

    private int ret;
    /**
     * Top-level message, used as the exception text when ret is not 200.
     */
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Business payload; info stays an Object because HttpCallback treats arrays, strings and
     * objects differently.
     */
    public static class Data {
        private int code;
        private String msg;
        // 通常是数组, 个别接口是单个字符串或对象
        private Object info;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getInfo() {
            return info;
        }

        public void setInfo(Object info) {
            this.info = info;
        }
    }
}
