package com.drabetro.cloud.cjy.task.entity;

/** Posted on EventBus when a task is completed; the home screen then selects its first tab. */
public class TaskEntity {
}
