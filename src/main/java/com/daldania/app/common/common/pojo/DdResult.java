/*
 * Wraps a response as a status, a message and a typed payload, and turns JSON text into that
 * wrapper through one shared Jackson mapper. The static builders and constructors create instances
 * directly; ok gives status 200 with message "OK". The three parsers read JSON and return null on
 * any failure instead of throwing, so callers must check for null. The nested interfaces are
 * callback shapes for handing such results or flags back to a caller.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daldania.app.common.common.util.ExceptionUtil;

import java.util.List;

public class DdResult<T> {

    // 响应业务状态
    private Integer status;

    // 响应消息
    private String msg;

    // 响应中的数据
    private T data;

    /**
     * One static mapper serves every parse. Jackson's ObjectMapper is safe to share across threads
     * as long as its configuration is not changed after use.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static DdResult build(Integer status, String msg, Object data)
    {
        return new DdResult(status, msg, data);
    }

    public static DdResult ok(Object data)
    {
        return new DdResult(data);
    }

    public static DdResult ok()
    {
        return new DdResult(null);
    }

    public DdResult()
    {

    }

    public static DdResult build(Integer status, String msg)
    {
        return new DdResult(status, msg, null);
    }

    public DdResult(Integer status, String msg, T data)
    {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public DdResult(T data) {
        this.status = 200;
        this.msg = "OK";
        this.data = data;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public T getData()
    {
        return data;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    /**
     * 将json结果集转化为DdResult对象
     * 
     * @param jsonData
     *            json数据
     * @param clazz
     *            DdResult中的object类型
     */
    public static DdResult formatToPojo(String jsonData, Class<?> clazz)
    {
        try
        {
            // Without a target class the whole text maps onto DdResult, so data takes Jackson's
            // generic form, such as a map for a JSON object.
            if (clazz == null)
            {
                return MAPPER.readValue(jsonData, DdResult.class);
            }
            JsonNode jsonNode = MAPPER.readTree(jsonData);
            JsonNode data = jsonNode.get("data");
            Object obj = null;
            if (clazz != null)
            {
                // An object node is bound straight to clazz. A text node is parsed a second time
                // as JSON, so a data value that holds JSON inside a string still yields a clazz
                // instance. Arrays, numbers and JSON null leave obj null.
                if (data.isObject())
                {
                    obj = MAPPER.readValue(data.traverse(), clazz);
                }
                else if (data.isTextual())
                {
                    obj = MAPPER.readValue(data.asText(), clazz);
                }
            }
            // If the status or msg field is missing, get returns null and the call throws. The
            // catch then turns that into a null result.
            return build(jsonNode.get("status").intValue(), jsonNode.get("msg").asText(), obj);
        }
        catch (Exception e)
        {
            System.out.println("Exception:  "+ExceptionUtil.getStackTrace(e));
            return null;
        }
    }

    public static DdResult format(String json)
    {
        try
        {
            return MAPPER.readValue(json, DdResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static DdResult formatToList(String jsonData, Class<?> clazz)
    {
        try
        {
            JsonNode jsonNode = MAPPER.readTree(jsonData);
            JsonNode data = jsonNode.get("data");
            Object obj = null;
            // An empty array or a non-array data value gives a result whose data is null, not an
            // empty list; for example "data":[] yields null data.
            if (data.isArray() && data.size() > 0)
            {
                obj = MAPPER.readValue(data.traverse(), MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
            }
            return build(jsonNode.get("status").intValue(), jsonNode.get("msg").asText(), obj);
        }
        catch (Exception e)
        {
            // Unlike the other parsers, this one drops failures without printing anything.
            return null;
        }
    }

    /**
     * These callback interfaces carry no state. They let a caller receive an arbitrary object, a
     * boolean flag, or a typed DdResult split into success and failure.
     */
    public interface DoCode {
        void isDo(Object o);
    }

    /**
     * 封装的消息回调抽象接口
     */
    public interface DoAction {
        /**
         * 成功方法
         */
        void isDo(boolean isAble);
    }

    /**
     * 封装的消息回调接口
     */
    public interface Callback<T> {
        /**
         * 成功方法
         */
        void success(DdResult<T> result);

        /**
         * 失败方法，例如打印结果
         */
        void failed(DdResult<T> result);
    }
}
