/*
 * Immutable pair made of a smiley's numeric id, which is used in message markup, and its drawable
 * name.
 */
package com.nd.tq.association.core.im.smiley;

/**
 * 表情：id 为消息中传输的编号，name 为表情图片的 drawable 名称，也是文字形式 [name] 中的名字。
 */
public class Smiley {

	private int id;
	private String name;

	public Smiley(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
