// Stand-in for com.gu:option's UnitFunction (not served): what Option.foreach runs on its value.
package com.gu.option;

public interface UnitFunction<T> {

    void apply(T value);
}
