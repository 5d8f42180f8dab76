/*
 * Serializable holder of a headline's title, info and column text, with public fields and
 * accessors.
 */
package com.hf.business.model;

import java.io.Serializable;

public class Headline implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String info;
	public String column;
	
	/**
	 * Each setter returns the value it just stored; because the fields are public, direct writes
	 * skip these methods.
	 */
	public String setInfo(String info)
	{
		this.info = info;
		return this.info;
	}
	
	public String getInfo()
	{
		return this.info;
	}
	
	public String setColumn(String column)
	{
		this.column = column;
		return this.column;
	}
	
	public String getColumn()
	{
		return this.column;
	}
	
	public String setTitle(String title)
	{
		this.title = title;
		return this.title;
	}
	
	public String getTitle()
	{
		return this.title;
	}
}
