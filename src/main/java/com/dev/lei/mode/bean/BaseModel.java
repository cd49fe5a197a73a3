package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 可序列化的实体基类
 */
public class BaseModel implements Serializable {
}
