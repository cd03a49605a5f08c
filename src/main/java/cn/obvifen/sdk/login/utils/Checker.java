/*
 * Static input checks for the login screens. The String-returning checks give IS_OK when the input
 * passes, and otherwise a localized message looked up by resource name through ResUtil and
 * ResourceUtil, which a caller can show directly. checkPUsername and checkPPeopleSign return only
 * a boolean and need no Context.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入合法性验证
 * 验证:
 * 1. 用户名长度
 * 2. 密码长度
 * 3. 邮箱
 * 4. 手机号码 
 */
public class Checker {

	/**
	 * Returned by reference on every pass, so a result can be tested with equals against IS_OK.
	 */
	public static String IS_OK = "OK";

	/**
	 * 验证用户名
	 */
	public static String checkUsername(String input, Context mContext) {
		if (input == null || input.equals("")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_username_empty_error"));
		}
		// Letters and digits only, 6 to 20 of them: abc123 passes, while abc12 and abc_123 fail.
		if (!input.matches("[a-zA-Z0-9]{6,20}")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_username_cons_error"));
		}
		return IS_OK;
	}
	
	/**
	 * 验证用户名
	 */
	public static boolean checkPUsername(String input) {
		if (input == null || input.equals("")) {
			return false;
		}
		// Accepts 1 to 32 characters of any kind; the empty case is already rejected above.
		if (input.length()>0 && input.length()<33) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证输入长度（1-18位）
	 */
	public static boolean checkPPeopleSign(String input) {
		if (input == null || input.equals("")) {
			return false;
		}
		// Accepts 1 to 18 characters, so a length of 18 passes and 19 fails.
		if (input.length()>0 && input.length()<19) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证密码
	 */
	public static String checkPassword(String input, Context mContext) {
		if (input == null || input.equals("")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_password_empty_error"));
		}
		// Same alphabet as user names, but 6 to 32 characters long.
		if (!input.matches("[a-zA-Z0-9]{6,32}")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_password_cons_error"));
		}
		return IS_OK;
	}

	/**
	 * 校验验证码
	 * */
	public static String checkVerifyCode(String input, Context mContext) {
		if (input == null || input.equals("")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_input_vcode_null"));
		}

		// Only presence is checked, so any non-empty code passes.
		return IS_OK;
	}
	
	/**
	 * 校验邮箱
	 */
	public static String CheckEmail(String email, Context mContext) {
		if (email == null || email.equals("")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_input_email_null"));
		}

		String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			return IS_OK;
		} else {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_input_email_error"));
		}
	}
	
	/**
	 * 验证手机号
	 */
	public static String checkPhoneNumber(String input, Context mContext) {
		if (input == null || input.equals("")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_input_phone_null"));
		}
		// Digits only, with no length limit: 12345 and 1 pass, while +12345 and 123-45 fail.
		if (!input.matches("[0-9]*")) {
			return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "obvifen_input_phone_error"));
		}
		return IS_OK;
	}
	
	
}
