/*
 * Plain data for one task: title, subtitle and completed flag.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

class TaskItem {
	String title;
	String subtitle;
	boolean completed;
}
