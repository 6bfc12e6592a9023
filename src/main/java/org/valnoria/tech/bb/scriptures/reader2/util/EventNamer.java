/*
 * Turns the integer event and gesture codes declared here into readable labels. Each of the two
 * static lookups switches on exact values, and any code it does not list yields "OTHER".
 */
package org.valnoria.tech.bb.scriptures.reader2.util;

public class EventNamer
{
	/**
	 * CANCEL and HOVER share 0, and TAP shares 2 with SWIPE_SOUTH, so a code's label depends on
	 * which lookup it is passed to.
	 */
	public static final int CANCEL = 0;
	public static final int HOVER = 0;
	public static final int GESTURE = 1;
	public static final int TAP = 2;

	/**
	 * Directions are separate bit values, but the gesture lookup matches single values only, so 5
	 * (north plus east) gives "OTHER".
	 */
	public static final int SWIPE_NORTH = 1;
	public static final int SWIPE_SOUTH = 2;
	public static final int SWIPE_EAST = 4;
	public static final int SWIPE_WEST = 8;

	public static final int DOWN = 0x3501;
	public static final int UP = 0x3502;
	public static final int MOVE = 0x3503;
	public static final int SWIPE = 0x3504;
	public static final int CLICK = 0x3505;
	public static final int UNCLICK = 0x3506;
	
	public static final int CLICK_REPEAT = 0x3507;
	
	public static String eventNameFromNumber(int number)
	{
		String returnString = "";
		// TAP, SWIPE and CLICK_REPEAT have no case here and return "OTHER"; 0 always reads as
		// "Cancel", never "Hover".
		switch (number)
		{
		case CANCEL: 	returnString = "Cancel"; 	break;
		case GESTURE: 	returnString = "Gesture"; 	break;
		case DOWN: 		returnString = "Down"; 		break;
		case UP: 		returnString = "Up"; 		break;
		case MOVE: 		returnString = "Move"; 		break;
		case CLICK: 	returnString = "Click"; 	break;
		case UNCLICK: 	returnString = "UnClick"; 	break;
		default:		returnString = "OTHER";
		}
		
		return returnString;
	}
	public static String gestureNameFromNumber(int number)
	{
		String returnString = "";
		switch (number)
		{
		case HOVER: 			returnString = "Hover"; 				break;
		case SWIPE_NORTH:		returnString = "Swipe North"; 			break;
		// TAP equals SWIPE_SOUTH (2), so this one label stands for both.
		case SWIPE_SOUTH: 		returnString = "Swipe South or TAP"; 	break;
		case SWIPE_EAST: 		returnString = "Swipe East"; 			break;
		case SWIPE_WEST: 		returnString = "Swipe West"; 			break;
		
		case SWIPE: 			returnString = "Swipe"; 				break;
		
		case CLICK_REPEAT:		returnString = "Click Repeat"; 			break;

		default:				returnString = "OTHER";
		}
		
		return returnString;
	}
}
