package com.alletro.util;

/**
  This interface is used to define parameters.
*/

public interface Parameters {
    /**
       Test if name is in the set of parameters.
       @param name The name of the parameter whose value we want to inspect.
       @return True iff the name has a value in this context.
    */
    boolean contains(String name);

    /**
       Get a string representation of a named value.
       @param name The name whose value we want to get.
       @return String representation if parameter has a value, null otherwise.
    */
    String get(String name);
}
