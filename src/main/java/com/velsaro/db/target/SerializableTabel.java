package com.velsaro.db.target;

import java.io.Serializable;

/**
 * 表中必须实现 Serializable 序列化接口
 *
 */
public class SerializableTabel implements Serializable {

}
