/*
 * Builds Play for a level with the ship values SHIP and drives its Enemies and Bullet directly.
 * bGirlTalk and bEnter are cleared so active() lets hits count. Results are checked through slot
 * arrays, ship life and flags.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Levels as GameScreen starts them: Play with its Enemies, Bullet and Visual.
 */
public class PlayTest
{
	static final int[] SHIP = {20, 2, 0, 1, 1, 1};

	static Play newPlay(int level) throws Exception
	{
		Play p = new Play(level, new MultiOutPut(3), Host.start(), new Sound(), SHIP);
		p.bGirlTalk = false;
		p.bEnter = false;
		return p;
	}

	static int firstEnemy(Enemies e)
	{
		// No bound: an occupied slot must exist.
		for(int i=0; ; i++) if(e.iType[i] >= 0) return i;
	}

	/**
	 * One enemy (code 3 comes alone) moved to x 80; its slot.
	 */
	static int enemyAt80(Play p)
	{
		p.cEnemies.addEnemies(3);
		int i = firstEnemy(p.cEnemies);
		// 80 px in fixed point, left of 124 so it may fire.
		p.cEnemies.iX[i] = 80<<8;
		return i;
	}

	@Test
	public void everyCodeOfEveryLevelAddsAnEnemy() throws Exception
	{
		for(int level=0; level<5; level++)
		{
			Play p = newPlay(level);
			int[] list = p.iEnemylistPR[level];
			for(int i=0; i<list.length; i++)
			{
				if(list[i] == 0) continue;
				p.cEnemies.addEnemies(list[i]);
				assertTrue("code "+list[i], p.cEnemies.iNof > 0);
				p.cEnemies.reset(true, true);
				assertEquals(0, p.cEnemies.iNof);
			}
		}
	}

	@Test
	public void playerShotKillsAndPaysCash() throws Exception
	{
		Play p = newPlay(0);
		int i = enemyAt80(p);
		int cash = GameScreen.iCash;
		// A shot 10 px left at the same row; power 12 covers the small life a lone code 3 gets at
		// level 0.
		p.cBullets.add(70, p.cEnemies.iY[i]>>8, 0, 12, false);
		p.cBullets.run(p.cEnemies);
		assertEquals(0, p.cEnemies.iNof);
		assertTrue(GameScreen.iCash > cash);
	}

	@Test
	public void enemyShotHurtsTheShipLessTheShield() throws Exception
	{
		Play p = newPlay(0);
		int life = p.iShipLife;
		p.cBullets.add((p.iFixXPos>>8)+14, p.iFixYPos>>8, 100, 7, true);
		p.cBullets.run(p.cEnemies);
		// hurt takes 5 from power 7, which fits a shield of 2.
		assertEquals(life-5, p.iShipLife);
		assertTrue(p.bGotHit);
		assertTrue(p.iShield > 0);
	}

	@Test
	public void aimedShotFliesAtTheShip() throws Exception
	{
		Play p = newPlay(0);
		p.iFixXPos = 30<<8;
		p.iFixYPos = 90<<8;
		int life = p.iShipLife;
		// From (90,30) an aimed shot heads at 315 toward (30,90); up to ten runs let it arrive.
		p.cBullets.add(90, 30, 200, 7, true);
		for(int i=0; i<10 && p.iShipLife == life; i++) p.cBullets.run(p.cEnemies);
		assertEquals(life-5, p.iShipLife);
	}

	@Test
	public void bossStaysWhenTheShipIsLostAndItsDeathWinsTheLevel() throws Exception
	{
		Play p = newPlay(0);
		p.cEnemies.addBoss(4);
		p.bBossOut = true;
		p.cEnemies.addEnemies(1);
		p.bDie = true;
		p.iFixYPos = 200<<8;
		assertEquals(0, p.run());
		// Only the boss slot remains after the ship is lost.
		assertEquals(1, p.cEnemies.iNof);

		int b = firstEnemy(p.cEnemies);
		// Power 10000 through runBullet kills the boss in one hit.
		p.cEnemies.runBullet(p.cEnemies.iX[b]>>8, p.cEnemies.iY[b]>>8, 1, 1, 10000, false, true);
		p.bEnter = false;
		p.run();
		assertTrue(Play.bWon);
	}

	@Test
	public void strongLaserHitsFourTimesItsPower() throws Exception
	{
		Play p = newPlay(0);
		int i = enemyAt80(p);
		p.cEnemies.iLife[i] = 100;
		p.cBullets.add(60, p.cEnemies.iY[i]>>8, 106, 5, false);
		p.cBullets.run(p.cEnemies);
		// 100 - 80 = 20, four times the power of 5.
		assertEquals(80, p.cEnemies.iLife[i]);
	}

	@Test
	public void fullShotTableLeavesSlotZerosAngle() throws Exception
	{
		Bullet b = newPlay(0).cBullets;
		assertEquals(0, b.add(10, 10, 45, 3, 1, true));
		while(b.iNof < 100) b.add(10, 10, 100, 1, true);
		// When add finds no free slot it returns -1 and leaves slot 0's angle of 45 as it was.
		assertEquals(-1, b.add(10, 10, 90, 3, 1, true));
		assertEquals(45, b.iAlpha[0]);
	}
}
