package com.milavia.ad;

import java.util.List;

/**
 * What every ad layout offers its caller: a task queue, listeners and teardown.
 */
public interface FSAdUnifiedInterface<T> {

    public void destroy();

    public boolean addTask(T task);

    public boolean addTasks(List<T> tasks);

    public void setOnClickListener(FSOnClickListener<T> listener);

    public void setOnStateChangeListener(FSOnStateChangeListener<T> listener);

}
