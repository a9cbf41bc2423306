// Stand-in for the framework's CommandLineArguments class; the migrators only keep it.
package com.tridium.util;

public class CommandLineArguments
{
}
