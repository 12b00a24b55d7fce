/*
 * Two shared result constants, each carrying a code and a message; setCode and setMsg overwrite
 * these on the constant itself and return it for chaining.
 */
package com.talrovik.fiveonenumber.yn.async;

public enum State
{
	SUCCESS(0, "success"),FAILURE(-1111,"failure");
	

	private State(int code, String msg)
	{
		this.code = code;
		this.msg = msg;
	}

	int code;
	String msg;

	public int getCode()
	{
		return code;
	}

    public State setCode(int code)
    {
        this.code = code;
        return this;
    }

    public String getMsg()
	{
		return msg;
	}

	public State setMsg(String msg)
	{
		this.msg = msg;
		return this;
	}
}
