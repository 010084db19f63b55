/*
 * Mutable holder of an app's package name, class name, label and list position, with plain getters
 * and setters and no checks; fields stay null or 0 until set.
 */
package com.ixnelor.nextlauncherpro.widget;

public class AppInfo {

	String packageName;
	String className;
	String label;
	int position;

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getLabel() {
		return label;
	}
	
	public int getPosition(){
		
		return position;
		
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setPosition(int position){
		this.position=position;
	}
}
