/*
 * Builds and tracks one randomly chosen mission. create picks a type from the difficulty, derives
 * a target count and a coin reward, and starts progress at zero, while restore rebuilds a mission
 * from saved values. Gameplay code reports amounts through progress, which counts them only when
 * the reported type matches. isComplete compares progress with the target, and getDescription
 * turns the same three numbers into Indonesian text for display.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameEngine;
import com.dratatec.ui.widget.BigNumber;

import java.math.BigInteger;

public class Mission
{
	//1 beli upgrade, 2 tap, 3 gabung
	private int type;
	private BigNumber progress;
	private BigNumber target;
	private BigNumber reward;
	
	private Mission(int type, BigNumber progress, BigNumber target, BigNumber reward)
	{
		this.type = type;
		this.progress = progress;
		this.target = target;
		this.reward = reward;
	}
	
	/**
	 * A negative difficulty is clamped to zero. Above 4 the type is drawn from randomInt(2,3),
	 * otherwise from randomInt(1,2), so which mission types can appear depends on the difficulty.
	 */
	public static Mission create(int difficulty)
	{
		if(difficulty < 0)
		{
			difficulty = 0;
		}
		//mendapatkan tipe misi secara random sesuai difficulty
		int type = 1;
		if(difficulty > 4)
		{
			type = GameEngine.getInstance().randomInt(2,3);
		}
		else
		{
			type = GameEngine.getInstance().randomInt(1,2);
		}
		
		//menghasilkan jumlah yang harus dipenuhi sesuai level
		//misi tap: rumus ((difficulty+1)*10)^2
		//misi gabung: rumus 2pangkat(difficulty-1)
		
		String target = "";
		if(type == 1)
		{
			target = "" + (difficulty + 1);
		}
		else if(type == 2)
		{
            // The tap target is ((difficulty+1)*10)^2; for difficulty 2 that is 30^2 = 900.
            target = BigInteger.valueOf(difficulty + 1).multiply(BigInteger.valueOf(10)).pow(2).toString();

		}
		else if(type == 3)
		{
			// The merge target is 2^(difficulty-1); for difficulty 5 that is 2^4 = 16.
			target = BigInteger.valueOf(2).pow(difficulty-1).toString();
		}
		
		//menghasilkan reward yang akan didapat pada misi ini
		//harga akang * 120
		
		String reward = "";
		// Difficulty indexes Akang.prices directly, and past the end of that table a fixed base
		// price is used instead; either way the reward is that base times 120.
		if(difficulty < Akang.prices.length)
		{
            reward = (new BigInteger(Akang.prices[difficulty])).multiply(BigInteger.valueOf(120)).toString();
		}
		else
		{
            reward = (new BigInteger("94371180")).multiply(BigInteger.valueOf(120)).toString();
		}
        // Target and reward are computed with BigInteger and handed over as decimal strings, so
        // large difficulties don't overflow an int or long.
        return new Mission(type, BigNumber.fromString("0"), BigNumber.fromString(target), BigNumber.fromString(reward));
	}
	
	public static Mission restore(int type, BigNumber progress, BigNumber target, BigNumber reward)
	{
		return new Mission(type, progress, target, reward);
	}
	
	/**
	 * Amount is added only when missionType equals this mission's type, so callers can report
	 * every upgrade, tap or merge to the current mission without checking its type first.
	 */
	public void progress(int amount, int missionType)
	{
		if(type == missionType)
		{
			progress = progress.add(""+amount);
		}
	}

	
	
	public String getDescription()
	{
		String describe = "";
		if(type == 1)
		{
			describe = "Beli upgrade sebanyak " + target.toGroupedString();
			describe += "\nJumlah upgrade yang dibeli saat ini: " + progress.toGroupedString();
			describe += "\nHadiah: " + reward.formatDigits(3) + " koin";
		}
		else if(type == 2)
		{
			describe = "Lakukan tap sebanyak " + target.toGroupedString();
			describe += "\nJumlah tap saat ini: " + progress.toGroupedString();
			describe += "\nHadiah: " + reward.formatDigits(3) + " koin";
		}
		else if(type == 3)
		{
			describe = "Gabungkan akang tahu sebanyak " + target.toGroupedString() + " kali";
			describe += "\nJumlah menggabungkan saat ini: " + progress.toGroupedString();
			describe += "\nHadiah: " + reward.formatDigits(3) + " koin";
		}
		
		if(isComplete())
		{
			describe += "\nMisi telah selesai. Silahkan ambil hadiahnya!";
		}
		else
		{
			describe += "\nMisi belum selesai.";
		}
		return describe;
	}

    public boolean isComplete()
    {
        // The mission counts as complete once progress reaches or passes the target; progress is
        // not capped, so it can keep growing past the target.
        return progress.compareValue(target) >= 0;
    }

	public BigNumber getProgress() {
		return progress;
	}
	public BigNumber getTarget() {
		return target;
	}

	public int getType() {
		return type;
	}

	public String getReward() {
		return reward.toString();
	}
}
