package com.calrabex.hiv.adapters;

import android.content.Context;

import com.calrabex.hiv.model.User;

import java.util.Arrays;

/**
 * A simple list of users, each row showing the nickname.
 */
public class UsersAdapter extends SimpleListAdapter
{
	public UsersAdapter(Context context, User[] users) 
	{
		super(context, Arrays.asList((Object[]) users), new ItemFormatter() {
			@Override
			public String format(Object user)
			{
				return ((User) user).getNickname();
			}
		});
	}
}
