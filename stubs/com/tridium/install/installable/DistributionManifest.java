// Stand-in for the framework's DistributionManifest class; the migrators only keep it.
package com.tridium.install.installable;

public class DistributionManifest
{
}
