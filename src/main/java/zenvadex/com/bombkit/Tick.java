/*
 * Declares four named Tick constants with no fields or behaviour of their own.
 */
package zenvadex.com.bombkit;

enum Tick { 
	GAME,
	BOMB,
	DELAY,
	STANDBY;
}
