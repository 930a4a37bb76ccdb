/*
 * Mutable progress value plus message that background tasks publish to the activity's progress
 * dialog.
 */
package cn.braretra.client.service;

public final class ProgressInfo {
	public String message;
	public Object extra;
	public int progress;
	public ProgressInfo(int progress,String message){
		this.progress=progress;
		this.message=message;
	}
}
