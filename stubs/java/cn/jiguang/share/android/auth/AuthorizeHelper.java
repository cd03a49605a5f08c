// Stand-in for the share SDK's (cn.jiguang.share) authorisation helper, which is not available here:
// what started a sign-in page is told through it that the user cancelled.
package cn.jiguang.share.android.auth;

public interface AuthorizeHelper {

	void onAuthCancle();
}
