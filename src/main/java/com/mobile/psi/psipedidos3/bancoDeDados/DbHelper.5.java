package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /****
     * CLIENTE >>>>>>>>>>>>>>>>>>>>>>>>>
     */
	
	//Retorna o valor em atraso do cliente
   	public String clienteValorAtraso(String cadastro){

    	String[] valoresCondicao = new String[2];
    	valoresCondicao[0] = cadastro;
    	BancoDeFuncoes bf = new BancoDeFuncoes();
    	String vReais = "0";
    	
    	String[] tabelas = new String[]{"documentos_vencimento"};
    	String[] camposRetorno = new String[]{"dcv_saldo" };
    	String where = "dcv_cd_cadastro=? AND dcv_data_vencimento < ?";
    	valoresCondicao[1] = bf.dataAtual();
    	
		Cursor vencimentosReceber = this.selectCMPPSi(tabelas,camposRetorno,where, valoresCondicao,null);    
		try{
			if(vencimentosReceber.getCount() > 0) {
		    	while (vencimentosReceber.moveToNext()){
		    		vReais = bf.somaPSi(vReais , vencimentosReceber.getString(vencimentosReceber.getColumnIndex("dcv_saldo")));
		    	}
			}
		}
		finally {
			vencimentosReceber.close();
		}

	return bf.formataPreco(vReais);
}	
    
	//Retorna a situação do cliente como descrição
	public String getSituacao(String ctrSituacao){
    	String retorno = "";
    	
    	if (ctrSituacao.equals("")){
    		return retorno;
    	}
    	
    	int situacao = Integer.parseInt(ctrSituacao);
    	
		switch (situacao) {
		case 0:
			retorno = " ";
			break;
		case 10:
			retorno = "Cartório";
			break;
		case 20:
			retorno = "Protesto";
			break;
		case 30:
			retorno = "Vendedor";
			break;
		case 35:
			retorno = "Cob.Ext";
			break;
		case 40:
			retorno = "Cob.Jud";
			break;
		case 50:
			retorno = "Rec.Judicial";
			break;
		case 900:
			retorno = "Perda";
			break;
		default:
			retorno = " ";
			break;
		}
	   			
		return retorno;
		
    }
    
    /****
     * SYNC >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    public void sincronizacaoRegistro (String data, String hora){
		String[] tabelas = new String[]{"usu_diverso"};
		String[] camposRetorno = new String[]{"usd_dta_01"};
		String where = "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?";
		String[] valoresCondicao = new String[]{"-1","SINCRONIZACAO","0"};
		Cursor resultadoSincronizacao = selectCMPPSi(tabelas,camposRetorno,where, valoresCondicao,null);
		try{
			if(resultadoSincronizacao.getCount()>0){
				//ja existe, faz update
				updatePSi ("usu_diverso",new String[]{"usd_dta_01","Usd_chr_01"},new String[]{data,hora},new String[]{"Usd_tipo= -1 AND Usd_codigo='SINCRONIZACAO' AND Usd_sequencia=0 "});
			}else{
				//cria novo registro
				insertPSi("usu_diverso", new String[]{"Usd_tipo","Usd_codigo","Usd_sequencia","usd_dta_01","Usd_chr_01"},new String[]{"-1","SINCRONIZACAO","0",data,hora}	);
			}	
		}
		finally {
			resultadoSincronizacao.close();
		}
    }
    
    public String ultimaSincronizacaoData (){
    	String retorno = "";
		String[] tabelas = new String[]{"usu_diverso"};
		String[] camposRetorno = new String[]{"usd_dta_01"};
		String whereUsuDiverso = "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?";
		String[] valoresCondicaoUsuDiverso = new String[]{"-1","SINCRONIZACAO","0"};
		Cursor dataUltimaSincronizacao = this.selectCMPPSi(tabelas,camposRetorno,whereUsuDiverso, valoresCondicaoUsuDiverso, null);
		try{ 
			if(dataUltimaSincronizacao.getCount() > 0) {
				dataUltimaSincronizacao.moveToFirst();
				retorno = dataUltimaSincronizacao.getString(dataUltimaSincronizacao.getColumnIndex("usd_dta_01")).replace("-", "");
			}
		}
		finally {
			dataUltimaSincronizacao.close();
		}
		if (retorno.equals("")){
			return retorno;
		}
		
		retorno = this.getUltimaDataSincronizacao();
		
		if (retorno.equals("")){
			retorno = "2020-05-28";
		}
		
		return retorno;
    }
    
    /****
     * GERENCIAMENTO ### >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    //Retorna os valores da coluna da tabela, cada um precedido de ";"
    public String retornaDatabaseColuna(String tabela, String coluna){
    	String retorno = "";

		String[] tabelas = new String[]{tabela};
		String[] camposRetorno = new String[]{coluna};
		Cursor resultado = selectCMPPSi(tabelas,camposRetorno,null, null, null);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			retorno = retorno+";"+resultado.getString(resultado.getColumnIndex(coluna));
        		}
        	}	
		}
		finally {
			resultado.close();
		}
		
    	return retorno;
    }
    
    /***
     * Monta uma cláusula IN com os valores não vazios da coluna
     */
    public String retornaIN(String tabela, String coluna, String where){
    	String retorno = "";
    	ArrayList<String> modoIN = new ArrayList<String>();

		String[] tabelas = new String[]{tabela};
		String[] camposRetorno = new String[]{coluna};
		Cursor resultado = selectCMPPSi(tabelas,camposRetorno,where, null, null);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			if(
        				resultado.getString(resultado.getColumnIndex(coluna)) != null && 
        				!resultado.getString(resultado.getColumnIndex(coluna)).equals("")){
        					modoIN.add(resultado.getString(resultado.getColumnIndex(coluna)));
        			}
        		}
        	}	
		}
		finally {
			resultado.close();
		}
		
		BancoDeFuncoes bf = new BancoDeFuncoes();
		String retornoIN = bf.adicionaPalavra(",", modoIN);
		
		if (!retornoIN.equals("")){
			retorno = " IN ("+retornoIN+") ";
		}
		
		return retorno;
    }
    
    /***
     *  HELPER >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    public ArrayList<String> retornaListaImagens(){ 
    	ArrayList<String> retorno = new ArrayList<String>();
		String[] tabelas = new String[]{"imagem"};
		String[] camposRetorno = new String[]{"img_controle"," GROUP_CONCAT(  img_sequencia) img_sequencia"};
		String whereIMG = "img_tipo=?";
		String[] valoresConsultaIMG = new String []{"PRD"};
		String groupByIMG = "img_controle";
		String[] orderByIMG = new String[]{"img_controle"};
		Cursor resultado = selectAvancadoPSi(tabelas,camposRetorno,whereIMG,valoresConsultaIMG,groupByIMG,null,orderByIMG);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			//ordena sequencia
        			String sequenciaNova = ordenaNumerosString(resultado.getString(resultado.getColumnIndex("img_sequencia")).trim());
        			retorno.add(resultado.getString(resultado.getColumnIndex("img_controle"))+"__"+sequenciaNova);
        		}
        	}
		}
		finally {
			resultado.close();
		}
		
	return retorno;
}
    
    
    
    public ArrayList<Integer> removeValoresDuplicados (ArrayList<Integer> numeros){
    	ArrayList<Integer> retorno = new ArrayList<Integer>();
    	
    	if (!numeros.isEmpty()){
	    	
	        // Create a new ArrayList
	        ArrayList<Integer> listaNumeros = new ArrayList<Integer>(numeros);           
	
	        // Create a new LinkedHashSet
	        LinkedHashSet<Integer> hashSet = new LinkedHashSet<Integer>(listaNumeros);
	
	        // Add the elements to ArrayList
	        retorno = new ArrayList<Integer>(hashSet);
    	}
    	
    	return retorno;
    }
    
    
    public String ordenaNumerosString(String valor){
    	String[] numeros = valor.split(",");
    	Integer[] intValues = new Integer[numeros.length];
    	
    	for (int i = 0; i < numeros.length; i++) {
    		intValues[i] = Integer.parseInt(numeros[i].trim());
    	}
    	
    	Arrays.sort(intValues);
    	
    	StringBuilder builder = new StringBuilder();
    	for(int i = 0; i < intValues.length ; i++) {
    		Integer intValue = intValues[i];
    		    builder.append(intValue);
    		    if (i < intValues.length-1) {
    		        builder.append(",");
    		    }
    	} 
		
		return builder.toString();
    }
    
    /****
     * REQUISICAO/VENDA(VNA)  >>>>>>>>>>>>>>>>>>>>>>>>>
     */

    
    public List<PedidosPOJO> retornaCondicoesCliente(String codigoCliente, boolean emAtraso, boolean temPdaAtivo){

        List<PedidosPOJO> LISTA_CONDICOES = new ArrayList<>();
		String condicaoControle = "";
		String condicaoDescricao = "";
		String condicaoConjunto = "";
		PedidosPOJO Condicoes;
		String condTemPda = "";
		if (temPdaAtivo) {
			condTemPda = " AND cnd_pda='S' ";
		}

		if (codigoCliente.equals("-1")){
			Cursor condicao = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"}, "cnd_uso='S' " + condTemPda, null, null);
			try {
				if (condicao.getCount() > 0) {
					while (condicao.moveToNext()) {
						condicaoControle = condicao.getString(condicao.getColumnIndex("cnd_controle"));
						condicaoDescricao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
						condicaoConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
						Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
						LISTA_CONDICOES.add(Condicoes);
					}
				}
			}
			finally {
				condicao.close();
			}
		}else{
			if (emAtraso) {
				Cursor resultado = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"}, "cnd_uso='S' AND cnd_tp_saldo=? " + condTemPda, new String[]{"2"}, null);
				try {
					if (resultado.getCount() > 0) {
						while (resultado.moveToNext()) {
							condicaoControle = resultado.getString(resultado.getColumnIndex("cnd_controle"));
							condicaoDescricao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
							condicaoConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
							Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
							LISTA_CONDICOES.add(Condicoes);
						}
					}
				}
				finally {
					resultado.close();
				}
			} else {


				SQLiteDatabase BANCO_DE_DADOS = this.getReadableDatabase();

				Cursor condicao = BANCO_DE_DADOS.rawQuery(" SELECT cnd_controle, cnd_descricao, cnd_cd_cnj_mct,  count(dcm_cd_condicao) AS usoCondicao "
						+ " FROM condicao LEFT JOIN documentos_mestre ON cnd_controle=dcm_cd_condicao AND dcm_cd_cadastro = ?  "
						+ "WHERE cnd_uso = 'S' " + condTemPda + " GROUP BY cnd_controle ORDER BY usoCondicao DESC ", new String[]{codigoCliente});
				try {
					if (condicao.getCount() > 0) {
						while (condicao.moveToNext()) {
							condicaoControle = condicao.getString(condicao.getColumnIndex("cnd_controle"));
							condicaoDescricao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
							condicaoConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
							Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
							LISTA_CONDICOES.add(Condicoes);
						}
					}
				} finally {
					condicao.close();
				}
			}
		}

		return LISTA_CONDICOES;

    }


    public ArrayList<String> retornaPedidosData(String colaborador, String retornoTipo, String opcionalAno){
    	
    	ArrayList<String> listaAno = new ArrayList<String>();
    	ArrayList<String> listaMes = new ArrayList<String>();

    	String dataVendas = "";
    	String pedidosTotal = "";
    	String mesVenda = "";
    	String mesVendaTotal = "";
    	String ultimoAno = "";
    	
    	if (colaborador != null){
	    	//Pegando os anos das VENDAS
	        Cursor requisicaoAnos = selectAvancadoPSi(new String[]{"requisicao_mestre"},

	                                new String[]{" substr(rqm_data_registro,1,4) as anoVenda "," count(substr(rqm_data_registro,1,4)) as pedidoSoma "},

					                "rqm_data_fechamento IS NOT NULL AND rqm_cd_colaborador" + colaborador, null,

										" substr(rqm_data_registro,1,4) ", "", new String[]{"rqm_data_registro DESC"});
			try {
				if (requisicaoAnos.getCount() > 0) {
					int contador = 0;
					while (requisicaoAnos.moveToNext()) {
						dataVendas = requisicaoAnos.getString(requisicaoAnos.getColumnIndex("anoVenda"));
						pedidosTotal = requisicaoAnos.getString(requisicaoAnos.getColumnIndex("pedidoSoma"));
						//Pegar ultimo ano
						if (contador == 0) {
							ultimoAno = dataVendas;
						}
						//Obtendo os anos do pedido
						listaAno.add(dataVendas + " (" + pedidosTotal + ")");
						contador++;
					}
				}
			}
			finally {
				requisicaoAnos.close();
			}
	        
	        if (retornoTipo.equals("MES")){
	        	
	        	if (!opcionalAno.equals("")){
	        		ultimoAno = opcionalAno;
	        	}
	    		
	    		listaMes.add("Todos meses");

	        	//Pegando os meses
	    		Cursor requisicaoMestre = selectAvancadoPSi(new String[]{"requisicao_mestre"},

	                new String[]{" substr(rqm_data_registro,1,7) as mesVenda "," count(substr(rqm_data_registro,1,7)) as pedidoSoma "},

	                "rqm_data_fechamento IS NOT NULL AND rqm_cd_colaborador" + colaborador, null,

	                    " substr(rqm_data_registro,1,7) ", "", new String[]{"rqm_data_registro DESC"});
				try {
					if (requisicaoMestre.getCount() > 0) {
						while (requisicaoMestre.moveToNext()) {
							mesVenda = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("mesVenda"));
							mesVendaTotal = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("pedidoSoma"));
							if (!mesVenda.equals("0000-00")) {
								String ano = mesVenda.substring(0, 4);
								if (ano.equals(ultimoAno)) {
									String mes = mesVenda.substring(5);
									switch (mes) {
										case "01":
											mes = " Janeiro";
											break;
										case "02":
											mes = " Fevereiro";
											break;
										case "03":
											mes = " Março";
											break;
										case "04":
											mes = " Abril";
											break;
										case "05":
											mes = " Maio";
											break;
										case "06":
											mes = " Junho";
											break;
										case "07":
											mes = " Julho";
											break;
										case "08":
											mes = " Agosto";
											break;
										case "09":
											mes = " Setembro";
											break;
										case "10":
											mes = " Outubro";
											break;
										case "11":
											mes = " Novembro";
											break;
										case "12":
											mes = " Dezembro";
											break;
									}

									listaMes.add("(" + mesVendaTotal + ")" + mes);

								}
							}
						}
					}
				}
				finally {
					requisicaoMestre.close();
				}

	        }
    	}
    	//Arraylist retorno
    	ArrayList<String> retorno = new ArrayList<String>();
    	
    	if (retornoTipo.equals("ANO")){
    		if (listaAno.size() == 0){
    			listaAno.add("");
    		}
    		retorno.addAll(listaAno);
    	}else if (retornoTipo.equals("MES")){
    		if (listaMes.size() == 1){
    			listaMes.clear();
        		listaMes.add("");
    		}
    		retorno.addAll(listaMes);
    	}

		
		return retorno;
    	
    }
    
    
      
    public boolean clienteCadastrado(String cadastro){
    	boolean retorno = false;
    	

        Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle=?", new String[]{cadastro}, null);
        try{
            if (resultado.getCount() > 0){
                retorno = true;
            }
        }
        finally {
            resultado.close();
        }
    	return retorno;
    	
    }
    
    
    public void requisicaoMestreSQLv2(
    		String controle,
    		String cdCadastro,
    		String colaborador,
    		String condicao,
    		String tipo,
    		String data_registro,
    		String codigo,
    		String meioControle,
    		String ordemCompra,
    		String psiCtrEmpresa,
    		String dataPrevisao,
    		String parametros
    		){

    		if (cdCadastro.equals("")){
    			Cursor retornaColaborador = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_cd_cadastro","rqm_cd_colaborador"}, "rqm_controle=?", new String[]{controle}, null);
                try{
                    if (retornaColaborador.getCount() > 0){
                        retornaColaborador.moveToFirst();
                        cdCadastro = retornaColaborador.getString(retornaColaborador.getColumnIndex("rqm_cd_cadastro"));
                        colaborador = retornaColaborador.getString(retornaColaborador.getColumnIndex("rqm_cd_colaborador"));
                    }else{
                        Log.e("semDescricao"," O Pedido " + controle + " está sem colaborador. ",null);
                    }
                }
                finally {
                    retornaColaborador.close();
                }

    		}

            condicao = removeCamposNull(condicao);
            tipo = removeCamposNull(tipo);
            data_registro = removeCamposNull(data_registro);
            codigo = removeCamposNull(codigo);
            meioControle = removeCamposNull(meioControle);
            psiCtrEmpresa = removeCamposNull(psiCtrEmpresa);
            dataPrevisao = removeCamposNull(dataPrevisao);
        	
    	    	Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{}, "rqm_cd_colaborador=? AND rqm_controle=?", new String[]{colaborador,controle}, null);
                try{
                    if(requisicaoMestre.getCount() > 0) {
                        updatePSi ("requisicao_mestre",new String[]{"rqm_cd_cadastro","rqm_cd_colaborador","rqm_cd_condicao","rqm_tipo","rqm_data_registro","rqm_codigo","rqm_cd_meio_controle","rqm_cd_ordem_compra","psi_ctr_empresa","rqm_data_previsao","rqm_parametros"},new String[]{cdCadastro,colaborador,condicao,tipo,data_registro,codigo,meioControle,ordemCompra,psiCtrEmpresa,dataPrevisao,parametros},new String[]{"rqm_cd_colaborador=" + DatabaseUtils.sqlEscapeString(String.valueOf(colaborador)) + " AND rqm_controle= " + DatabaseUtils.sqlEscapeString(String.valueOf(controle)) + " "});
                    }else{
                        insertPSi("requisicao_mestre", new String[]{"rqm_controle","rqm_cd_cadastro","rqm_cd_colaborador","rqm_cd_condicao","rqm_tipo","rqm_data_registro","rqm_codigo","rqm_cd_meio_controle","rqm_cd_ordem_compra","psi_ctr_empresa","rqm_data_previsao","rqm_parametros"},new String[]{controle,cdCadastro,colaborador,condicao,tipo,data_registro,codigo,meioControle,ordemCompra,psiCtrEmpresa,dataPrevisao,parametros}	);
                    }
                }
                finally {
                    requisicaoMestre.close();
                }
    }
    
    

}
