/*
 * Schedules a wave of fire balls. makeUpFireBalls splits a level's total ball count into steps,
 * and logic, called once per frame, launches one step every stepLimtTime frames. The static sum
 * counts live balls; once all steps are out and sum reaches zero, isLogicing is cleared so a new
 * wave may start.
 */
package framework.user.magic;

import framework.Global;
import framework.map.MapManager;
import framework.util.Tool;

public class FireBallFactory {
	private int[] counts = { 1, 2, 3, 4, 5 };
	private int[] nums = { 5, 15, 28, 37, 57 };
	public static int sum;
	private int step;
	private int[] stepNums;
	private int time;
	private int stepLimtTime;
	public boolean isLogicing;
	private MapManager mm;

	public FireBallFactory(MapManager mm) {
		stepLimtTime = 20;
		this.mm = mm;

	}

	public void makeUpFireBalls(int level) {
		if (!isLogicing) {
			int count = counts[level];
			int num = nums[level];
			// Example for level 2: 28 balls over 3 steps gives baseNum 9 and left 1, so one random
			// step gets 10.
			int baseNum = num / count;
			int left = num % count;
			stepNums = new int[count];
			int i;
			for (i = 0; i < stepNums.length; i++) {
				stepNums[i] = baseNum;
			}
			// spread the remainder over random steps
			for (i = 0; i < left; i++) {
				int lucky = Tool.getRandom(stepNums.length);
				stepNums[lucky]++;
			}
			step = 0;
			time = 0;
			sum = 0;
			isLogicing = true;
		}

	}

	public void logic() {
		if (isLogicing) {
			if (time % stepLimtTime == 0) {
				makeFireBalls();
				step++;
				if (step >= stepNums.length) {
					// time = -1 marks that every step is launched; it stops the counter, so the
					// wave now only waits for sum to drop.
					time = -1;
				}
			}
			if (time != -1)
				time++;
			if (time == -1 && sum <= 0) {
				isLogicing = false;
				stepNums = null;
			}
		}
	}

	private void makeFireBalls() {
		for (int i = 0; i < stepNums[step]; i++) {
			int ySpeed=Tool.getRandomIn(15, 25);
			int xSpeed = -ySpeed/3;
			int targetX = Tool.getRandomIn(30, Global.scrWidth - 60);
			int targetY =Tool
					.getRandomIn(80,Global.sceneHeight- 80 - 30);
			// Example: targetX 100, random 200 and ySpeed 20 give liveTime 15; xSpeed is -20/3 =
			// -6, so x starts at 190 plus viewX and y 300 above the target.
			int liveTime = (targetX+ Tool.getRandomIn(130, 600)) / ySpeed;
			// start point so that the ball lands on the target after liveTime steps
			int x = targetX- xSpeed* liveTime+ mm.map.viewX;
			int y = targetY- ySpeed* liveTime+ mm.map.viewY;
			FireBall fb = new FireBall(x, y,xSpeed, ySpeed, liveTime);
			mm.map.roleList.add(fb);
			sum++;
		}
	}
}
