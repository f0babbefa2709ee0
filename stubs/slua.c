/* Stand-in for the game's native Lua library (libslua.so): empty, so that System.loadLibrary("slua") finds a library to load. */
